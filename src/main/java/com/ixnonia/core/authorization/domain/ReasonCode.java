/*
 * Reasons for a declined authorization, stored in XML by constant name.
 */
package com.ixnonia.core.authorization.domain;

public enum ReasonCode
{
   BAD_AVS,
   BAD_CVV2,
   INSUFFICIENT_FUNDS,
   INVALID_NUMBER;
}
