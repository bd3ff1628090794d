package cn.zenravio.zipfile.compress;

import java.io.File;

/**
 * 文件操作工具类
 */
public final class FileUtils2 {


    /**
     * 获取已存在的文件
     *
     * @param path     文件路径
     * @param provider 文件的提供者
     * @return 文件存在时返回该文件，否则返回 null
     */
    public static File getExistingFile(final String path, final FileLocator provider) {
        File file = provider.get(path);
        // A null from the locator and a missing file both give null.
        return file != null && file.exists() ? file : null;
    }

    /**
     * 删除文件
     *
     * @param path     删除的文件路径
     * @param provider 文件的提供者
     * @return 如果删除成功，返回 true，反之返回 false
     */
    public static boolean deleteFile(final String path, final FileLocator provider) {
        File file = provider.get(path);
        // False covers a null from the locator, a missing file and a failed delete alike.
        return file != null && file.exists() && file.delete();
    }

}
