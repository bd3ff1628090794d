/*
 * Holds a participant id, one BigInteger and an array of BigInteger proofs, and rejects a null for
 * any of the three at construction.
 */
package cn.zenravio.zipfile.compress;

import java.math.BigInteger;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.crypto.agreement.jpake.JPAKEUtil;

public class JpakeRound1Payload
{
    public final BigInteger secret;
    public final BigInteger[] knowledgeProofs;
    public final String participantId;
    public JpakeRound1Payload(String participantId, BigInteger a, BigInteger[] knowledgeProofForX2s)
    {
        JPAKEUtil.validateNotNull(participantId, "participantId");
        JPAKEUtil.validateNotNull(a, "a");
        JPAKEUtil.validateNotNull(knowledgeProofForX2s, "knowledgeProofForX2s");
        this.participantId = participantId;
        this.secret = a;
        // Copied here and again in getKnowledgeProofs, so later changes to the array passed in, or
        // to one handed out, do not reach this object's array.
        this.knowledgeProofs = Arrays.copyOf(knowledgeProofForX2s, knowledgeProofForX2s.length);
    }

    public BigInteger getSecret()
    {
        return this.secret;
    }

    public BigInteger[] getKnowledgeProofs()
    {
        return Arrays.copyOf(this.knowledgeProofs, this.knowledgeProofs.length);
    }

    public String getParticipantId()
    {
        return this.participantId;
    }
}
