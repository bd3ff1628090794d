/*
 * Callback contract for template processing. onStart and onProcess return a status code where 0
 * means continue and 1 means abort, in either the RESULT_ or ACTION_ naming. onError may rethrow
 * the failure it receives.
 */
package cn.zenravio.zipfile.compress;

import freemarker.template.TemplateModelException;

import java.io.IOException;

public interface TemplateCallback
{
    public static final int RESULT_CONTINUE = 0;
    public static final int RESULT_ABORT = 1;

    public static final int ACTION_CONTINUE = 0;
    public static final int ACTION_ABORT = 1;

    public int onStart()
        throws TemplateModelException, IOException;

    public int onProcess()
        throws TemplateModelException, IOException;

    public void onError(Throwable t)
        throws Throwable;
}
