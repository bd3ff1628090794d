/*
 * Pairs a custom tag model with a method model so one object can be rendered as a tag and also
 * called as a method. isBodyTag and isSimpleTag classify a model, and wrapTag chooses one of four
 * wrappers. The choice depends on whether the tag is a directive or a transform, and whether the
 * script is a TemplateFunctionModel. Each wrapper sends rendering calls to the tag and exec calls
 * to the script. The function-model wrappers also forward size, get and explainTypeError to the
 * script.
 */
package cn.zenravio.zipfile.compress;

import freemarker.core.BugException;
import freemarker.core.Environment;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.ClassUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;

/**
 * 将自定义标签模型与方法模型包装在一起的工具类。
 */
public class JspTagWrapper {

    /**
     * True for directive or transform models; anything extending WrapperBase is excluded so an
     * already wrapped tag is not classified and wrapped a second time.
     */
    public static boolean isBodyTag(TemplateModel dataModel) {
        return (dataModel instanceof TemplateDirectiveModel || dataModel instanceof TemplateTransformModel)
                && !(dataModel instanceof WrapperBase);
    }

    /**
     * Same exclusion as isBodyTag: a wrapper also implements ListMethodModel, so without the
     * WrapperBase check it would be taken for a plain simple tag.
     */
    public static boolean isSimpleTag(TemplateModel dataModel) {
        return dataModel instanceof ListMethodModel
                && !(dataModel instanceof WrapperBase);
    }

    /**
     * The customTag must be a TemplateDirectiveModel or a TemplateTransformModel; the directive
     * check comes first, so a model implementing both gets a directive wrapper.
     */
    public static TemplateModel wrapTag(TemplateModel customTag, ListMethodModel tagScript) {
        if (customTag instanceof TemplateDirectiveModel) {
            // A TemplateFunctionModel script gets the wrapper that also forwards size, get and
            // explainTypeError; any other method model gets the plain wrapper that forwards only
            // exec.
            return tagScript instanceof TemplateFunctionModel
                ? new DirectiveScriptWrapper((TemplateDirectiveModel) customTag, (TemplateFunctionModel) tagScript)
                : new DirectiveTagWrapper((TemplateDirectiveModel) customTag, tagScript);
        }

        if (customTag instanceof TemplateTransformModel) {
            return tagScript instanceof TemplateFunctionModel
                ? new CustomTagScriptWrapper((TemplateTransformModel) customTag, (TemplateFunctionModel) tagScript)
                : new CustomTagWrapper((TemplateTransformModel) customTag, tagScript);
        }

        // Reached only when the tag is neither a directive nor a transform; this is reported as a
        // BugException rather than as a template error.
        throw new BugException("Unexpected custom JSP tag class: "
                + ClassUtil.OooOO0o(customTag));
    }

    /**
     * Marker superclass shared by all four wrappers, checked by isBodyTag and isSimpleTag to
     * recognise objects that are already wrapped.
     */
    public static class WrapperBase {
    }

    /**
     * Directive plus plain method model: render goes to the directive unchanged and exec goes to
     * the script.
     */
    public static class DirectiveTagWrapper extends WrapperBase
            implements TemplateDirectiveModel, ListMethodModel {

        public final TemplateDirectiveModel directive;
        public final ListMethodModel tagScript;

        public DirectiveTagWrapper(TemplateDirectiveModel directive, ListMethodModel tagScript)
        {
            this.directive = directive;
            this.tagScript = tagScript;
        }

        @Override
        public void render(Environment env, Map params,
                TemplateModel[] loopVars, TemplateDirectiveBody body)
                throws TemplateException, IOException {
            directive.render(env, params, loopVars, body);
        }

        @Override
        public Object exec(List args) throws TemplateModelException {
            return tagScript.exec(args);
        }
    }

    /**
     * Transform plus plain method model; renderBody returns whatever writer the wrapped transform
     * returns, so output filtering stays with the transform.
     */
    public static class CustomTagWrapper extends WrapperBase
            implements TemplateTransformModel, ListMethodModel {

        public final TemplateTransformModel customTag;
        public final ListMethodModel tagScript;

        public CustomTagWrapper(TemplateTransformModel customTag,
                ListMethodModel tagScript) {
            this.customTag = customTag;
            this.tagScript = tagScript;
        }

        @Override
        public Writer renderBody(Writer out, Map args)
                throws TemplateModelException, IOException {
            return customTag.renderBody(out, args);
        }

        @Override
        public Object exec(List args) throws TemplateModelException {
            return tagScript.exec(args);
        }
    }

    /**
     * Directive plus function model; size, get, explainTypeError and exec all delegate to the
     * script, so the object can be read as a sequence as well as called.
     */
    public static class DirectiveScriptWrapper extends WrapperBase
            implements TemplateDirectiveModel, ListMethodModel, TemplateSequenceModel, TemplateHashModelEx {

        public final TemplateDirectiveModel directive;
        public final TemplateFunctionModel scriptDirective;

        public DirectiveScriptWrapper(TemplateDirectiveModel directive, TemplateFunctionModel scriptDirective)
        {
            this.directive = directive;
            this.scriptDirective = scriptDirective;
        }

        @Override
        public void render(Environment env, Map params,
                TemplateModel[] loopVars, TemplateDirectiveBody body)
                throws TemplateException, IOException {
            directive.render(env, params, loopVars, body);
        }

        @Override
        public int size() throws TemplateModelException {
            return scriptDirective.size();
        }

        @Override
        public TemplateModel get(int i) throws TemplateModelException {
            return scriptDirective.get(i);
        }

        @Override
        public Object[] explainTypeError(Class[] expectedClasses) {
            return scriptDirective.explainTypeError(expectedClasses);
        }

        @Override
        public Object exec(List args) throws TemplateModelException {
            return scriptDirective.exec(args);
        }

    }

    /**
     * Transform counterpart of DirectiveScriptWrapper: renderBody goes to the transform, and the
     * sequence, type-error and exec calls go to the function model.
     */
    public static class CustomTagScriptWrapper extends WrapperBase
            implements TemplateTransformModel, ListMethodModel,
            TemplateSequenceModel, TemplateHashModelEx {

        public final TemplateTransformModel customTag;
        public final TemplateFunctionModel scriptDirective;

        public CustomTagScriptWrapper(TemplateTransformModel customTag,
                TemplateFunctionModel scriptDirective) {
            this.customTag = customTag;
            this.scriptDirective = scriptDirective;
        }

        @Override
        public Writer renderBody(Writer out, Map args)
                throws TemplateModelException, IOException {
            return customTag.renderBody(out, args);
        }

        @Override
        public int size() throws TemplateModelException {
            return scriptDirective.size();
        }

        @Override
        public TemplateModel get(int i) throws TemplateModelException {
            return scriptDirective.get(i);
        }

        @Override
        public Object[] explainTypeError(Class[] expectedClasses) {
            return scriptDirective.explainTypeError(expectedClasses);
        }

        @Override
        public Object exec(List args) throws TemplateModelException {
            return scriptDirective.exec(args);
        }

    }

}
