package cn.zenravio.zipfile.compress;

public class StoragePaths
{
    /**
     * Same directory that ExifPresenter writes stripped copies into.
     */
    public static final String getDirectory()
    {
        return AppConstants.OUTPUT_DIR;
    }
}
