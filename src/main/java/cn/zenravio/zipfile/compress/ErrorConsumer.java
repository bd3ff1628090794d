/*
 * Binds a presenter and a fixed set of error details so that, when accept receives a Throwable,
 * all of them are passed with it to VideoCompressPresenter.handleCompressError in one call. The
 * fields are final and set only in the constructor.
 */
package cn.zenravio.zipfile.compress;

public final class ErrorConsumer implements Consumer {

    public final String message;
    public final int code;
    public final int level;
    public final int startIndex;
    public final int endIndex;
   public final String fileName;
    public final String source;
    public final VideoCompressPresenter reporter;

    public ErrorConsumer(
            VideoCompressPresenter reporter,String message,int code,int level,int startIndex,int endIndex,String fileName,String source) {
       this.message=message;
       this.code=code;
       this.level=level;
       this.startIndex=startIndex;
       this.endIndex=endIndex;
       this.fileName=fileName;
       this.source=source;
       this.reporter = reporter;
    }

    @Override
    public final void accept(Object item) {
        // Casts the item to Throwable, so any other type throws ClassCastException, while null
        // passes through the cast.
        VideoCompressPresenter.handleCompressError(this.reporter,this.message,this.code,this.level,this.startIndex,this.endIndex,this.fileName,this.source,(Throwable) item);
    }


}
