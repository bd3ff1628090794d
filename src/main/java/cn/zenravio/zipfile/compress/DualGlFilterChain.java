/*
 * A FilterChain that starts with two GlFilterProgram stages, each built from its own vertex and
 * fragment shader source and added in argument order.
 */
package cn.zenravio.zipfile.compress;

public class DualGlFilterChain extends FilterChain {
    public DualGlFilterChain(String vs1, String fs1, String vs2, String fs2) {
        super(null);
        addFilter(new GlFilterProgram(vs1, fs1));
        addFilter(new GlFilterProgram(vs2, fs2));
    }
}
