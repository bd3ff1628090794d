package cn.zenravio.zipfile.compress;

/**
 * 定义一些常量
 *
 */
public interface SaslConstants {

  // SRP profile constants

  String ONE = "1";

  /**
   * The profile numbers are strings, not ints, so they can be stored and compared as property
   * values; note SIX is declared before FIVE, so source order is not numeric order.
   */
  String TWO = "2";

  String THREE = "3";
  
  String FOUR = "4";

  String SIX = "6";

  String FIVE = "5";

  String SEVEN = "7";

  /**
   * Keys with the "srp." prefix name protocol values kept in a property map; they differ from the
   * "gnu.crypto.sasl.srp." keys, which callers set.
   */
  String SRP_DIGEST_NAME = "srp.digest.name";

  String SRP_N = "srp.N";

  String SRP_G = "srp.g";

  String SRP_O = "srp.o";

 String SRP_L = "srp.L";

String SRP_U = "srp.U";

  String SRP_I = "srp.I";

  String SRP_V = "srp.v";

  String SRP_S = "srp.s";

  String SRP_A = "srp.A";

  /**
   * Unlike the short keys around it, this one carries the full "gnu.crypto.sasl.srp." prefix, so
   * it lives in the same namespace as the caller-facing properties.
   */
  String SRP_MANDATORY = "gnu.crypto.sasl.srp.mandatory";

  String SRP_M1 = "srp.M1";

  String SRP_B = "srp.B";

  String SRP_M2 = "srp.M2";

  /**
   * SASL属性名称：摘要算法.
   */
  String SRP_HASH = "gnu.crypto.sasl.srp.hash";

  /**
   * SASL 属性名称: 完整性.
   */
  String SRP_INTEGRITY = "gnu.crypto.sasl.srp.integrity";

  /**
   * SASL属性名称：重放检测.
   */
  String SRP_REPLAY_DETECTION = "gnu.crypto.sasl.srp.replay.detection";

  /**
   * SASL属性名称: 保密性.
   */
  String SRP_CONFIDENTIALITY = "gnu.crypto.sasl.srp.confidentiality";

  /**
   * SASL 属性名称 : 密码数据库.
   *
   */
  String SRP_PASSWORD_DB = "gnu.crypto.sasl.srp.password.db";

  /**
   * SASL 属性名称 : 密码数据库的磁盘文件名字字符串.
   */
  String SRP_PASSWORD_FILE = "gnu.crypto.sasl.srp.password.file";

  /** 存储用户密码打包的默认文件. */
  String TPASSWD_PATH = "/etc/tpasswd";

  /** 默认SRP启用标记. */
  boolean SRP_DEFAULT_FLAG = true;

  /** SRP特定属性: 消息摘要算法. */
  String MDA = "mda";

  /** The ISO 10646 name of the MD5-MAC algorithm. */
  String HMAC_MD5 = "hmac-md5";

  /** The MAC enabled flag. */
  boolean MAC_ENABLED = true;

  /** The MAC disabled flag. */
  boolean MAC_DISABLED = !MAC_ENABLED;

  /** The ISO 10646 name of the SHA1-MAC algorithm. */
  String HMAC_SHA1 = "hmac-sha1";

  /** The ISO 10646 name of the RIPEMD-160-MAC algorithm. */
  String HMAC_RIPEMD_160 = "hmac-ripemd-160";

  /** The ISO 10646 name of the Blowfish cipher. */
  String BLOWFISH = "blowfish";

  /** The ISO 10646 name of the AES cipher. */
  String AES = "aes";

  /** SASL property name for the mandatory set of protection filters. */
  String MANDATORY = "mandatory";

  /**
   * SASL属性名称：maxbuffersize 最大缓冲区大小.
   */
  String MAX_BUFFER_SIZE = "maxbuffersize";

  /** SRP mandatory constants. */
  String INTEGRITY = "integrity";

  /** SRP特定属性: 是否启用重放检测. */
  String REPLAY_DETECTION = "replay_detection";

  /** SRP特定属性：保密性. */
  String CONFIDENTIALITY = "confidentiality";

  /** SRP特定属性：没有安全标签. */
  String NONE = "none";

  // SRP internal constants

  /** SRP内部使用属性: 消息摘要算法名称. */
  String SRP_MD_NAME = "srp.md.name";

  /** SRP内部使用属性: 用户验证符. */
  String SRP_USER_VERIFIER = "srp.user.verifier";

  /**SRP内部使用属性: 随机盐值. */
  String SRP_SALT = "srp.salt";

  /** SRP内部使用属性: 配置索引 */
  String SRP_CONFIG_NDX = "srp.config.ndx";

  /**
   * Size used for buffers in this package; not tied to any single SRP property below.
   */
  int BUFFER_SIZE = 512;

  /**
   * Holds the same string as REPLAY_DETECTION, so either name matches the same property key.
   */
  String REPLAY_DETECTION_KEY = "replay_detection";

  /**
   * 缺省的摘要算法首选项.此数组不能有副本.
   */
  String[] DIGEST_NAMES = { "sha-160", "md5", "ripemd128", "ripemd160", "sha-256", "sha-384",
      "sha-512" };

  /** 默认的摘要算法名称. */
  String DEFAULT_DIGEST_NAME = DIGEST_NAMES[0];

  /** 缺省的MAC生成首选项.此数组不能有副本 */
  String[] MAC_NAMES = { HMAC_SHA1, HMAC_MD5, HMAC_RIPEMD_160, };

  /** 缺省的对称密钥加密首选项.此数组不能有副本. */
  String[] CIPHER_NAMES = { AES, BLOWFISH, };

}
