/*
 * A partial JspFactory that only reports engine info: getEngineInfo returns a new JspEngineInfo on
 * each call, and its specification version is the subclass's getVersion. Creating or releasing a
 * page context throws UnsupportedOperationException.
 */
package cn.zenravio.zipfile.compress;

import javax.servlet.Servlet;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspEngineInfo;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

abstract public class PageContextFactory extends JspFactory
{
    @Override
    public JspEngineInfo getEngineInfo() {
        return new JspEngineInfo() {
            @Override
            public String getSpecificationVersion() {
                // Reads getVersion on every call instead of caching it, so the result follows the
                // subclass's current value.
                return PageContextFactory.this.getVersion();
            }
        };
    }

    @Override
    public PageContext getPageContext(final Servlet paramServlet, final ServletRequest paramServletRequest, final ServletResponse paramServletResponse, final String paramString, final boolean paramBoolean1, final int paramInt, final boolean paramBoolean2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void releasePageContext(final PageContext paramPageContext) {
        throw new UnsupportedOperationException();
    }

    abstract public String getVersion();
}
