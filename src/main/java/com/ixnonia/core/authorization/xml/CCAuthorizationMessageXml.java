/*
 * Converts a CCAuthMessage to and from an XML tree whose root is an authorizationMessage element
 * with status, authorizationCode and declineReason children. One constructor builds the tree from
 * a message and the other parses a string; getAuthorizationMessage then reads either tree back
 * through XPath. Enum fields are written with toString and read with valueOf, so the constant
 * names are the text in the XML.
 */
package com.ixnonia.core.authorization.xml;

import com.ixnonia.core.authorization.domain.CCAuthMessage;
import com.ixnonia.core.authorization.domain.CCAuthorizationStatus;
import com.ixnonia.core.authorization.domain.ReasonCode;

import java.io.IOException;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class CCAuthorizationMessageXml
{
   private static final String AUTHORIZATION_MESSAGE_ELEMENT = "authorizationMessage";
   private static final String AUTHORIZATION_CODE_ELEMENT = "authorizationCode";
   private static final String DECLINE_REASON_ELEMENT = "declineReason";
   private static final String STATUS_ELEMENT = "status";

   /**
    * Set once by whichever constructor ran and never rebuilt.
    */
   protected Document document;

   /***************************************************************************
    * CONSTRUCTORS
    **************************************************************************/
   public CCAuthorizationMessageXml(CCAuthMessage authMessage)
   {
      // Build the root element
      Element enclosingElement = new Element(AUTHORIZATION_MESSAGE_ELEMENT);

      // Children go in this fixed order, and a null field still yields an element.
      createElement(enclosingElement, STATUS_ELEMENT, authMessage.getStatus());
      createElement(enclosingElement, AUTHORIZATION_CODE_ELEMENT, authMessage.getAuthorizationCode());
      createElement(enclosingElement, DECLINE_REASON_ELEMENT, authMessage.getDeclineReason());

      // Set the root element to the document
      document = new Document(enclosingElement);
   }

   public CCAuthorizationMessageXml(String authorizationMessage) throws JDOMException, IOException
   {
      StringReader stringReader = new StringReader(authorizationMessage);
      SAXBuilder builder = new SAXBuilder();
      // Do not resolve external entities or load external DTDs; SAXBuilder sets the
      // external-general-entities feature from its own expand setting, so that is turned off too
      builder.setExpandEntities(false);
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      document = builder.build(stringReader);
   }

   /***************************************************************************
    * XML MARSHALLING
    **************************************************************************/
   private void createElement(Element parent, String elementName, Object value)
   {
      // A null value gives an element with no text, such as an empty declineReason. On reading,
      // empty text leaves the two enum fields null.
      if (value == null)
      {
         parent.addContent(new Element(elementName).addContent(""));
      }
      else
      {
         parent.addContent(new Element(elementName).addContent(value.toString()));
      }
   }

   public CCAuthMessage getAuthorizationMessage() throws JDOMException, IOException
   {
      // The path is relative to the document node, so it matches only a root element named
      // authorizationMessage. Any other root gives null.
      XPath path = XPath.newInstance(AUTHORIZATION_MESSAGE_ELEMENT);
      Object rootNode = path.selectSingleNode(getDocument());
      if (rootNode == null)
      {
         return null;
      }

      CCAuthMessage authMessage = new CCAuthMessage();

      // There is no empty check here, so a message written with a null code reads back with an
      // empty string.
      authMessage.setAuthorizationCode(valueOf(AUTHORIZATION_MESSAGE_ELEMENT + "/" + AUTHORIZATION_CODE_ELEMENT));

      String declineReason = valueOf(AUTHORIZATION_MESSAGE_ELEMENT + "/"
            + DECLINE_REASON_ELEMENT);

      if(declineReason != null && !declineReason.equals(""))
      {
         // valueOf needs the exact constant name. INSUFFICIENT_FUNDS works, while unknown or
         // space-padded text throws IllegalArgumentException.
         authMessage.setDeclineReason(ReasonCode.valueOf(declineReason));
      }

      String status = valueOf(AUTHORIZATION_MESSAGE_ELEMENT + "/"
            + STATUS_ELEMENT);
      if(status != null && !status.equals(""))
      {
         authMessage.setStatus(CCAuthorizationStatus.valueOf(status));
      }

      return authMessage;
   }

   /***************************************************************************
    * XPATH SELECTORS
    **************************************************************************/
   private String valueOf(String path) throws JDOMException, IOException
   {
      // A new XPath is compiled on each call. A path that matches nothing yields an empty string,
      // which callers treat as absent.
      return XPath.newInstance(path).valueOf(getDocument());
   }

   public Document getDocument()
   {
      return document;
   }
}
