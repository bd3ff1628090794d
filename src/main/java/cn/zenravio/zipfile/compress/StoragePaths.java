package cn.zenravio.zipfile.compress;

public class StoragePaths
{
    /**
     * Same directory that ExifPresenter writes stripped copies into.
     */
    public static final String getDirectory()
    {
        return AppConstants2.OUTPUT_DIR;
    }
}
