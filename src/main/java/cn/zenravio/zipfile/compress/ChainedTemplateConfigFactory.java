package cn.zenravio.zipfile.compress;

import freemarker.cache.TemplateConfigurationFactoryException;

import java.io.IOException;

/**
 * Asks each of the given factories in order and returns the first non-null result.
 */
public class ChainedTemplateConfigFactory extends TemplateConfigFactory {
    public final TemplateConfigFactory[] loaders;
    public String noMatchErrorDetails;
    public boolean allowNoMatch;

    public ChainedTemplateConfigFactory(TemplateConfigFactory... loaders) {
        this.loaders = loaders;
    }

    @Override
    public TemplateConfig get(String name, Object sourceIdentifier) throws IOException, TemplateConfigurationFactoryException {
        // Asks the factories in array order; the first non-null result wins and the rest are
        // skipped.
        for (TemplateConfigFactory loader : loaders) {
            TemplateConfig template = loader.get(name, sourceIdentifier);
            if (template != null) {
                return template;
            }
        }
        // With no match, this throws by default; it returns null only when allowNoMatch is set.
        if (!allowNoMatch) {
            throw new TemplateConfigurationFactoryException(
                    ChainedTemplateConfigFactory.class.getSimpleName() + " has found no matching choice for source name " + QuoteUtil.quote(name) + ". "
                            + (noMatchErrorDetails != null ? "Error details: " + noMatchErrorDetails
                            : "(Set the noMatchErrorDetails property of the factory bean to give a more specific error message. Set allowNoMatch to true if this shouldn't be an error.)")
            );
        }
        return null;
    }

    @Override
    public void setChildConfigs(TemplateEngineConfig configuration) {
        for (TemplateConfigFactory loader : loaders) {
            loader.setConfig(configuration);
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
