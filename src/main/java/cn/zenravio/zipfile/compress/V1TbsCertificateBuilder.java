/*
 * Collects the fields of a version 1 to-be-signed certificate through setters and assembles them
 * in generate(). The result is a sequence of serial number, signature algorithm, issuer, validity,
 * subject and public key info, which is then parsed with Certificate.getInstance. The setters can
 * be called in any order, but all seven values must be set before generate. The name and date
 * setters also accept other types and convert them.
 */
package cn.zenravio.zipfile.compress;

public class V1TbsCertificateBuilder
{
    public MessageHeader serialNumber;
    public ParamsSpec signature;
    public X500Name issuer;
    public Asn1Time startDate, endDate;
    public X500Name subject;
    public SubjectPublicKeyInfo subjectPublicKeyInfo;

    public DerTaggedObject serialGenerator;

    public V1TbsCertificateBuilder()
    {
        this.serialGenerator = new DerTaggedObject(true, 0, new MessageHeader(0L));
    }

    public void setNotBefore(Asn1Time date)
    {
        this.startDate = date;
    }

    /**
     * Any missing mandatory field throws IllegalStateException before anything is encoded. No
     * version element is written, which matches DER leaving out the default v1 version.
     */
    public Certificate generate()
    {
        if (serialNumber == null || signature == null || issuer == null || startDate == null || endDate == null
            || subject == null || subjectPublicKeyInfo == null)
        {
            throw new IllegalStateException("not all mandatory fields set in V1 TBScertificate generator");
        }

        AsnVector  v = new AsnVector();

        v.add(serialNumber);
        v.add(signature);
        v.add(issuer);

        //
        // before and after dates
        //
        AsnVector  validity = new AsnVector();

        validity.add(startDate);
        validity.add(endDate);

        v.add(new DERSequence(validity));


        v.add(subject);

        v.add(subjectPublicKeyInfo);

        return Certificate.getInstance(new DERSequence(v));
    }

    /**
     * Wraps the date in an Asn1Time, the same as the setNotBefore(DateValue) overload.
     */
    public void setNotAfter(DateValue end)
    {
        this.endDate = new Asn1Time(end);
    }

    public void setNotAfter(Asn1Time endDate)
    {
        this.endDate = endDate;
    }

    public void setIssuer(X500Name issuer)
    {
        this.issuer = issuer;
    }

    public void setSerialNumber(MessageHeader serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    /**
     * Converts the source's getName() result with X500Name.getInstance.
     */
    public void setIssuer(NameSource issuer)
    {
        this.issuer = X500Name.getInstance(issuer.getName());
    }

    public void setSignature(ParamsSpec signature)
    {
        this.signature = signature;
    }

    public void setNotBefore(DateValue start)
    {
        this.startDate = new Asn1Time(start);
    }

    public void setSubject(X500Name subject)
    {
        this.subject = subject;
    }

    public void setSubject(NameSource subject)
    {
        this.subject = X500Name.getInstance(subject.getName());
    }

    public void setSubjectPublicKeyInfo(SubjectPublicKeyInfo pubKeyInfo)
    {
        this.subjectPublicKeyInfo = pubKeyInfo;
    }

}
