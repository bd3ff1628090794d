/*
 * Holds a notice made of an optional display text and an optional notice reference, read from or
 * written to an ASN.1 sequence. fromObject passes an existing instance through or parses a
 * sequence. The sequence constructor sorts each element by its type, and toPrimitive writes back
 * only the parts that are set.
 */
package cn.zenravio.zipfile.compress;

import java.util.Enumeration;

public class UserNotice
   extends ASN1Object
{
   public DisplayTextItem displayText;
   public NoticeReferenceItem noticeReference;

   public static UserNotice fromObject(Object obj)
   {
      if (obj instanceof UserNotice)
         return (UserNotice)obj;
      else if (obj != null)
         return new UserNotice(ASN1Sequence.getInstance(obj));

      // Null input yields null rather than an exception.
      return null;
   }

   public UserNotice(ASN1Sequence seq)
   {
      Enumeration e = seq.getObjects();

      while (e.hasMoreElements())
      {
         ElementObject element = (ElementObject)e.nextElement();

         if (element instanceof NoticeReferenceItem ||
            element instanceof TaggedElement)
         {
            // A tagged element also counts as a reference; if several appear, the last one wins.
            noticeReference = NoticeReferenceItem.getInstance(element);
         }
         else if (element instanceof DisplayTextItem ||
            element instanceof ASN1Sequence)
         {
            // A plain sequence is taken as display text.
            displayText = DisplayTextItem.getInstance(element);
         }
         else
         {
            // Any other element type rejects the whole sequence.
            throw new IllegalArgumentException("Invalid element in 'SPUserNotice': " + element.getClass().getName());
         }
      }
   }

   /**
    * Creates a new <code>UserNotice</code> instance.
    *
    * @param displayText a <code>DisplayText</code> value
    * @param noticeReference a <code>NoticeReference</code> value
    */
   public UserNotice(DisplayTextItem displayText, NoticeReferenceItem noticeReference)
   {
      this.displayText = displayText;
      this.noticeReference = noticeReference;
   }

   public NoticeReferenceItem getNoticeReference()
   {
      return noticeReference;
   }

   public DisplayTextItem getDisplayText()
   {
      return displayText;
   }

   /**
    * Encodes the parts that are set as a sequence.
    *
    * @return a <code>DERSequence</code> value
    */
   @Override
   public ASN1Primitive toPrimitive()
   {
      ASN1EncodableVector  v = new ASN1EncodableVector();

      // Unset parts are left out, so a notice with neither encodes as an empty sequence.
      if (displayText != null)
      {
         // Display text always goes first, whatever order the parts were parsed in.
         v.add(displayText);
      }

      if (noticeReference != null)
      {
         v.add(noticeReference);
      }

      return new DERSequence(v);
   }
}
