package cn.zenravio.zipfile.compress;

import freemarker.cache.TemplateConfigurationFactoryException;

import java.io.IOException;
import freemarker.cache.TemplateConfigurationFactory;
import freemarker.core.TemplateConfiguration;
import freemarker.template.Configuration;
import freemarker.template.utility.StringUtil;

/**
 * Asks each of the given factories in order and returns the first non-null result.
 */
public class ChainedTemplateConfigFactory extends TemplateConfigurationFactory {
    public final TemplateConfigurationFactory[] loaders;
    public String noMatchErrorDetails;
    public boolean allowNoMatch;

    public ChainedTemplateConfigFactory(TemplateConfigurationFactory... loaders) {
        this.loaders = loaders;
    }

    @Override
    public TemplateConfiguration get(String name, Object sourceIdentifier) throws IOException, TemplateConfigurationFactoryException {
        // Asks the factories in array order; the first non-null result wins and the rest are
        // skipped.
        for (TemplateConfigurationFactory loader : loaders) {
            TemplateConfiguration template = loader.get(name, sourceIdentifier);
            if (template != null) {
                return template;
            }
        }
        // With no match, this throws by default; it returns null only when allowNoMatch is set.
        if (!allowNoMatch) {
            throw new TemplateConfigurationFactoryException(
                    ChainedTemplateConfigFactory.class.getSimpleName() + " has found no matching choice for source name " + StringUtil.jQuote(name) + ". "
                            + (noMatchErrorDetails != null ? "Error details: " + noMatchErrorDetails
                            : "(Set the noMatchErrorDetails property of the factory bean to give a more specific error message. Set allowNoMatch to true if this shouldn't be an error.)")
            );
        }
        return null;
    }

    @Override
    public void setConfigurationOfChildren(Configuration configuration) {
        for (TemplateConfigurationFactory loader : loaders) {
            loader.setConfiguration(configuration);
        }
    }

    /**
     * Whether {@link #get} returns {@code null} instead of throwing when no factory matches.
     */
    public boolean isAllowNoMatch() {
        return allowNoMatch;
    }

    /** {@link #setAllowNoMatch} */
    public ChainedTemplateConfigFactory withAllowNoMatch(boolean allowNoMatch) {
        setAllowNoMatch(allowNoMatch);
        return this;
    }

    /**
     * Sets whether {@link #get} returns {@code null} instead of throwing when no factory matches.
     */
    public void setAllowNoMatch(boolean allowNoMatch) {
        this.allowNoMatch = allowNoMatch;
    }

    /**
     * Extra hint added to the error message when no factory matches.
     */
    public String getNoMatchErrorDetails() {
        return noMatchErrorDetails;
    }

    /** {@link #setNoMatchErrorDetails} */
    public ChainedTemplateConfigFactory withNoMatchErrorDetails(String noMatchErrorDetails) {
        setNoMatchErrorDetails(noMatchErrorDetails);
        return this;
    }

    /**
     * Sets the extra hint added to the error message when no factory matches.
     */
    public void setNoMatchErrorDetails(String noMatchErrorDetails) {
        this.noMatchErrorDetails = noMatchErrorDetails;
    }

}
