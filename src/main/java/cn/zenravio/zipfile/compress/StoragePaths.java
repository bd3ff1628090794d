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

    /**
     * Working folder for archives extracted for a look inside, with a trailing separator.
     */
    public static String getSecondaryDirPath()
    {
        return AppContext.getContext().getCacheDir().getAbsolutePath() + java.io.File.separator;
    }
}
