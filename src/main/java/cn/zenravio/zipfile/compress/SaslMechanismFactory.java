/*
 * Chooses a SASL client by mechanism name, ignoring case and surrounding spaces: any name starting
 * with SRP, CRAM-MD5, or PLAIN; null or any other name gives null.
 */
package cn.zenravio.zipfile.compress;

public class SaslMechanismFactory implements SaslClientFactory {

  @Override
  public SaslClient createClient(String mechName) {
    if (mechName == null) {
      return null;
    }
    final String upperMechName = mechName.trim().toUpperCase();
    if (upperMechName.startsWith("SRP")) {
      return new SrpSaslClient();
    }
    if (upperMechName.equals("CRAM-MD5")) {
      return new CramMd5SaslClient();
    }
    if (upperMechName.equals("PLAIN")) {
      return new PlainSaslClient();
    }
    return null;
  }
}
