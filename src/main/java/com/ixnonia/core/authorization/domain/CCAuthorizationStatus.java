/*
 * The outcomes an authorization can have; each name is its XML text.
 */
package com.ixnonia.core.authorization.domain;

public enum CCAuthorizationStatus
{
   ERROR,
   DECLINED,
   APPROVED
}
