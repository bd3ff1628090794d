/*
 * Hard-coded resource ids for a style and an XML file, grouped in nested classes the way generated
 * resource classes are.
 */
package cn.zenravio.zipfile.compress;

public final class UtilCodeResourceIds {
     public  static  final class Style {
         /**
          * Fixed numbers, not looked up at run time. Keep them in step with the resources.
          */
         public static final int ActivityTranslucent=2131820544;
     }
     public  static final class Xml{
         public static final int util_code_provider_paths = 2131951627;//定义文件路径
     }
}
