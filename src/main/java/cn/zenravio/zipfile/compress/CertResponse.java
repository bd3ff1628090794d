/*
 * Holds a certificate response as an ASN.1 sequence of a request id, a status and an optional
 * response info and certificate template. An instance is either built from its parts, where the
 * two required parts are checked for null, or parsed from a sequence through getInstance.
 * toASN1Primitive writes the parts back in the same order and leaves out the optional parts that
 * are absent.
 */
package cn.zenravio.zipfile.compress;

public class CertResponse
    extends ASN1Object
{
    public MessageHeader certReqId;
    public PkiStatusInfo status;
    public RspInfoValue rspInfo;
    public OctetStringValue certTemplate;

    public CertResponse(MessageHeader certReqId, PkiStatusInfo status)
    {
        this(certReqId, status, null, null);
    }

    public CertResponse(MessageHeader certReqId, PkiStatusInfo status, RspInfoValue rspInfo,
                        OctetStringValue derEncodedCertTemplate)
    {
        if (certReqId == null)
        {
            throw new IllegalArgumentException("'certReqId' cannot be null");
        }
        if (status == null)
        {
            throw new IllegalArgumentException("'status' cannot be null");
        }

        this.certReqId = certReqId;
        this.status = status;
        this.rspInfo = rspInfo;
        this.certTemplate = derEncodedCertTemplate;
    }

    /**
     * Elements 0 and 1 are always read. A lone third element is sorted by its runtime type: an
     * OctetStringValue becomes certTemplate and anything else becomes rspInfo. With four or more
     * elements, element 2 is rspInfo, element 3 is certTemplate, and any later elements are
     * ignored.
     */
    public CertResponse(ASN1Sequence seq)
    {
        this.certReqId = MessageHeader.getInstance(seq.getObjectAt(0));
        this.status = PkiStatusInfo.getInstance(seq.getObjectAt(1));

        if (seq.size() >= 3)
        {
            if (seq.size() == 3)
            {
                ElementObject o = seq.getObjectAt(2);
                if (o instanceof OctetStringValue)
                {
                    this.certTemplate = OctetStringValue.getInstance(o);
                }
                else
                {
                    this.rspInfo = RspInfoValue.getInstance(o);
                }
            }
            else
            {
                this.rspInfo = RspInfoValue.getInstance(seq.getObjectAt(2));
                this.certTemplate = OctetStringValue.getInstance(seq.getObjectAt(3));
            }
        }
    }

    /**
     * An existing CertResponse is returned as is and null gives null; any other object is first
     * coerced with ASN1Sequence.getInstance and then parsed.
     */
    public static CertResponse getInstance(Object obj)
    {
        if (obj instanceof CertResponse)
        {
            return (CertResponse) obj;
        }

        if (obj != null)
        {
            return new CertResponse(ASN1Sequence.getInstance(obj));
        }

        return null;
    }

    public MessageHeader getCertReqId()
    {
        return certReqId;
    }

    /**
     * @return a <code>RspInfoValue</code> or null.
     */
    public RspInfoValue getRspInfo()
    {
        return rspInfo;
    }

    public PkiStatusInfo getStatus()
    {
        return status;
    }

    @Override
    public ASN1Primitive toASN1Primitive()
    {
        AsnVector v = new AsnVector();

        v.add(certReqId);
        v.add(status);
        // Optional parts are appended only when set, so rspInfo always comes before certTemplate,
        // which is the order the sequence constructor relies on.
        if (rspInfo != null)
        {
            v.add(rspInfo);
        }
        if (certTemplate != null)
        {
            v.add(certTemplate);
        }

        return new DERSequence(v);
    }
}
