/*
 * Holds the outcome of one credit-card authorization: a status, an authorization code and a
 * decline reason, each set on its own with no checks between them. Every field stays null until
 * set, and the XML class writes a null field as an empty element.
 */
package com.ixnonia.core.authorization.domain;

public class CCAuthMessage
{
   private String authorizationCode;
   private ReasonCode declineReason;
   private CCAuthorizationStatus status;

   public String getAuthorizationCode()
   {
      return authorizationCode;
   }

   public void setAuthorizationCode(String authorizationCode)
   {
      this.authorizationCode = authorizationCode;
   }

   public ReasonCode getDeclineReason()
   {
      return declineReason;
   }

   public void setDeclineReason(ReasonCode declineReason)
   {
      this.declineReason = declineReason;
   }

   public CCAuthorizationStatus getStatus()
   {
      return status;
   }

   public void setStatus(CCAuthorizationStatus status)
   {
      this.status = status;
   }
}
