package cn.zenravio.zipfile.compress;

import java.math.BigInteger;

public class JpakeRound1Payload
{
    public final BigInteger secret;
    public final BigInteger[] knowledgeProofs;
    public final String participantId;
    public JpakeRound1Payload(String participantId, BigInteger a, BigInteger[] knowledgeProofForX2s)
    {
        // All three arguments pass through Preconditions2.validateNotNull before any field is set.
        Preconditions2.validateNotNull(participantId, "participantId");
        Preconditions2.validateNotNull(a, "a");
        Preconditions2.validateNotNull(knowledgeProofForX2s, "knowledgeProofForX2s");
        this.participantId = participantId;
        this.secret = a;
        // The array goes through ByteUtils.copyOf here and again in getKnowledgeProofs.
        this.knowledgeProofs = ByteUtils.copyOf(knowledgeProofForX2s, knowledgeProofForX2s.length);
    }

    public BigInteger getSecret()
    {
        return this.secret;
    }

    public BigInteger[] getKnowledgeProofs()
    {
        return ByteUtils.copyOf(this.knowledgeProofs, this.knowledgeProofs.length);
    }

    public String getParticipantId()
    {
        return this.participantId;
    }
}
