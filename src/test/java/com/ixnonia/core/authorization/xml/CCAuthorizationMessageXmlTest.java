/*
 * Checks how CCAuthorizationMessageXml turns a CCAuthMessage into a JDOM document and parses XML
 * text back into one. Writing is checked through the root's child texts, reading through the
 * message's getters, and one test joins both by serialising with XMLOutputter. The rules tests pin
 * down null or missing fields, an unexpected root, inexact enum names, malformed text and entity
 * handling.
 */
package com.ixnonia.core.authorization.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ixnonia.core.authorization.domain.CCAuthMessage;
import com.ixnonia.core.authorization.domain.CCAuthorizationStatus;
import com.ixnonia.core.authorization.domain.ReasonCode;

import java.io.File;
import java.nio.file.Files;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.XMLOutputter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CCAuthorizationMessageXmlTest
{
   /**
    * JUnit gives each test a fresh directory and deletes it afterwards; only the entity test
    * writes into it.
    */
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   /***************************************************************************
    * JOBS
    **************************************************************************/
   @Test
   public void writesMessageAsDocument()
   {
      CCAuthMessage message = new CCAuthMessage();
      message.setStatus(CCAuthorizationStatus.DECLINED);
      message.setAuthorizationCode("A1");
      message.setDeclineReason(ReasonCode.BAD_CVV2);

      Element root = new CCAuthorizationMessageXml(message).getDocument().getRootElement();

      assertEquals("authorizationMessage", root.getName());
      assertEquals("DECLINED", root.getChildText("status"));
      assertEquals("A1", root.getChildText("authorizationCode"));
      assertEquals("BAD_CVV2", root.getChildText("declineReason"));
   }

   @Test
   public void readsMessageBackFromXmlText() throws Exception
   {
      CCAuthMessage message = new CCAuthMessage();
      message.setStatus(CCAuthorizationStatus.APPROVED);
      message.setAuthorizationCode("XY-42");
      // Serialising to a string makes the test go through the text constructor instead of reusing
      // the Document.
      String xml = new XMLOutputter().outputString(new CCAuthorizationMessageXml(message).getDocument());

      CCAuthMessage read = new CCAuthorizationMessageXml(xml).getAuthorizationMessage();

      assertEquals(CCAuthorizationStatus.APPROVED, read.getStatus());
      assertEquals("XY-42", read.getAuthorizationCode());
      // No decline reason was set, so the round trip must keep it null rather than empty.
      assertNull(read.getDeclineReason());
   }

   /***************************************************************************
    * RULES
    **************************************************************************/
   @Test
   public void nullFieldsAreWrittenAsEmptyElements()
   {
      // A default CCAuthMessage has every field unset; since getChildText returns null for an
      // absent child, empty strings prove the elements are written, not omitted.
      Element root = new CCAuthorizationMessageXml(new CCAuthMessage()).getDocument().getRootElement();

      assertEquals("", root.getChildText("status"));
      assertEquals("", root.getChildText("authorizationCode"));
      assertEquals("", root.getChildText("declineReason"));
   }

   @Test
   public void missingElementsReadAsNullEnumsAndEmptyCode() throws Exception
   {
      // Reading is asymmetric: absent enum elements come back null, while an absent code comes
      // back as an empty string.
      CCAuthMessage read = new CCAuthorizationMessageXml("<authorizationMessage/>").getAuthorizationMessage();

      assertNull(read.getStatus());
      assertEquals("", read.getAuthorizationCode());
      assertNull(read.getDeclineReason());
   }

   @Test
   public void otherRootReadsAsNull() throws Exception
   {
      // Any other root name yields a null message instead of an exception, even when its children
      // look valid.
      assertNull(new CCAuthorizationMessageXml("<message><status>APPROVED</status></message>")
            .getAuthorizationMessage());
   }

   @Test
   public void unknownOrWrongCaseNamesThrow() throws Exception
   {
      // Enum names must match exactly, so lowercase approved fails, and EXPIRED must not name a
      // ReasonCode constant.
      String[] texts = {
            "<authorizationMessage><status>approved</status></authorizationMessage>",
            "<authorizationMessage><declineReason>EXPIRED</declineReason></authorizationMessage>" };
      for (String xml : texts)
      {
         try
         {
            new CCAuthorizationMessageXml(xml).getAuthorizationMessage();
            // The AssertionError from fail is not an IllegalArgumentException, so it escapes the
            // catch and fails the test.
            fail(xml);
         }
         catch (IllegalArgumentException expected)
         {
         }
      }
   }

   @Test(expected = JDOMException.class)
   public void malformedTextThrowsFromConstructor() throws Exception
   {
      // Truncated text must fail inside the constructor, before getAuthorizationMessage is called.
      new CCAuthorizationMessageXml("<authorizationMessage><status>");
   }

   @Test
   public void externalEntitiesAreNotResolved() throws Exception
   {
      File secret = folder.newFile("secret.txt");
      Files.write(secret.toPath(), "secret".getBytes("UTF-8"));
      // The entity points at a real file with known content, so an empty code shows the file was
      // not read in.
      String xml = "<!DOCTYPE authorizationMessage [<!ENTITY x SYSTEM \"" + secret.toURI() + "\">]>"
            + "<authorizationMessage><authorizationCode>&x;</authorizationCode></authorizationMessage>";

      assertEquals("", new CCAuthorizationMessageXml(xml).getAuthorizationMessage().getAuthorizationCode());
      // Predefined entities and character references still resolve: &amp; gives & and &#55; gives
      // 7.
      assertEquals("Q&7", new CCAuthorizationMessageXml(
            "<authorizationMessage><authorizationCode>Q&amp;&#55;</authorizationCode></authorizationMessage>")
            .getAuthorizationMessage().getAuthorizationCode());
   }
}
