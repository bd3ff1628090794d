/*
 * Holds provider-wide and per-thread cryptographic defaults: implicit EC domain parameters,
 * default Diffie-Hellman parameters, a set of acceptable curves and a map of extra EC parameters.
 * setParameter is the single write path; it dispatches on a name string, checks the matching
 * permission when a security manager is present and stores the value. The getters read these
 * fields. A thread-local override, when set, takes priority over the shared value for the EC and
 * DH defaults.
 */
package cn.zenravio.zipfile.compress;

import java.security.Permission;
import java.security.spec.ECParameterSpec;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.spec.DHParameterSpec;

import org.bouncycastle.jcajce.provider.config.ProviderConfigurationPermission;

public class ProviderConfigurationImpl
    implements EcDhParamConfig
{
    /**
     * Each permission pairs "BC" with the same string that setParameter accepts as the parameter
     * name, so every name is checked against its own permission.
     */
    public static Permission DEF_EC_IMPLICITLY_CA = new ProviderConfigurationPermission("BC", "ecImplicitlyCa");
    public static Permission THREAD_LOCAL_EC_IMPLICITLY_CA = new ProviderConfigurationPermission("BC", "threadLocalEcImplicitlyCa");
    public static Permission DEF_DH_DEFAULT_PARAMS = new ProviderConfigurationPermission("BC", "DhDefaultParams");
    public static Permission THREAD_LOCAL_DH_DEFAULT_PARAMS = new ProviderConfigurationPermission("BC", "threadLocalDhDefaultParams");
    public static Permission EC_ACCEPTABLE_EC_CURVES = new ProviderConfigurationPermission("BC", "acceptableEcCurves");
    public static Permission EC_ADDITIONAL_EC_PARAMETERS = new ProviderConfigurationPermission("BC", "additionalEcParameters");

    /**
     * The shared fields are volatile, so a value written by setParameter on one thread is visible
     * to getters on other threads.
     */
    public volatile EcParamSpecHolder ecImplicitlyCa;
    /**
     * Holds a single DHParameterSpec, a DHParameterSpec[] or null; setParameter rejects anything
     * else.
     */
    public volatile Object dhDefaultParams;
    public volatile Set acceptableNamedCurves = new HashSet();
    public volatile Map additionalECParameters = new HashMap();

    /**
     * Per-thread overrides, consulted before the volatile shared fields by the getters.
     */
    public ThreadLocal threadLocalEcImplicitlyCa = new ThreadLocal();
    public ThreadLocal threadLocalDhDefaultParams = new ThreadLocal();

    @Override
    public Map getAdditionalEcParameters()
    {
        // A read-only view of the current map; because setParameter replaces the field, a view
        // taken earlier keeps showing the old map.
        return Collections.unmodifiableMap(additionalECParameters);
    }

    @Override
    public EcParamSpecHolder getEcImplicitlyCa()
    {
        // Returns this thread's override if present, otherwise the shared value, which may be
        // null.
        EcParamSpecHolder ecSpec = (EcParamSpecHolder) threadLocalEcImplicitlyCa.get();

        if (ecSpec != null)
        {
            return ecSpec;
        }

        return ecImplicitlyCa;
    }

    @Override
    public Set getAcceptableEcCurves()
    {
        return Collections.unmodifiableSet(acceptableNamedCurves);
    }

    @Override
    public DHParameterSpec getDhDefaultParameters(int keySize)
    {
        // Example: with an array whose specs have 1024- and 2048-bit primes, keySize 2048 returns
        // the second spec; keySize 3072 falls through to null.
        Object params = threadLocalDhDefaultParams.get();
        if (params == null)
        {
            params = dhDefaultParams;
        }

        if (params instanceof DHParameterSpec)
        {
            DHParameterSpec spec = (DHParameterSpec)params;
            // Only an exact bit length of the prime P matches; a single spec of another size
            // yields null.
            if (spec.getP().bitLength() == keySize)
            {
                return spec;
            }
        }
        else if (params instanceof DHParameterSpec[])
        {
            DHParameterSpec[] specs = (DHParameterSpec[])params;

            for (int i = 0; i != specs.length; i++)
            {
                if (specs[i].getP().bitLength() == keySize)
                {
                    return specs[i];
                }
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    public void setParameter(
        String parameterName,
        Object parameter)
    {
        // Permission checks happen only when a security manager is installed. Names matching no
        // branch are ignored without error.
        SecurityManager sm = System.getSecurityManager();

        if (parameterName.equals("threadLocalEcImplicitlyCa"))
        {
            if (sm != null)
            {
                sm.checkPermission(THREAD_LOCAL_EC_IMPLICITLY_CA);
            }

            EcParamSpecHolder threadLocalSpec;

            // Any other object is cast to ECParameterSpec, so a wrong type fails with
            // ClassCastException before anything is stored.
            if (parameter instanceof EcParamSpecHolder || parameter == null)
            {
                threadLocalSpec = (EcParamSpecHolder)parameter;
            }
            else
            {
                threadLocalSpec = EcParamConverter.convert((ECParameterSpec) parameter, false);
            }

            if (threadLocalSpec != null)
            {
                threadLocalEcImplicitlyCa.set(threadLocalSpec);
            }
            else
            {
                // Removing, rather than storing null, lets getEcImplicitlyCa fall back to the
                // shared value.
                threadLocalEcImplicitlyCa.remove();
            }
        }
        else if (parameterName.equals("ecImplicitlyCa"))
        {
            if (sm != null)
            {
                sm.checkPermission(DEF_EC_IMPLICITLY_CA);
            }

            if (parameter instanceof EcParamSpecHolder || parameter == null)
            {
                ecImplicitlyCa = (EcParamSpecHolder)parameter;
            }
            else
            {
                ecImplicitlyCa = EcParamConverter.convert((ECParameterSpec) parameter, false);
            }
        }
        else if (parameterName.equals("threadLocalDhDefaultParams"))
        {
            if (sm != null)
            {
                sm.checkPermission(THREAD_LOCAL_DH_DEFAULT_PARAMS);
            }

            // Null clears this thread's override. Any other type throws before the thread-local is
            // changed.
            if (parameter instanceof DHParameterSpec || parameter instanceof DHParameterSpec[] || parameter == null)
            {
                if (parameter != null)
                {
                    threadLocalDhDefaultParams.set(parameter);
                }
                else
                {
                    threadLocalDhDefaultParams.remove();
                }
            }
            else
            {
                throw new IllegalArgumentException("not a valid DHParameterSpec");
            }
        }
        else if (parameterName.equals("DhDefaultParams"))
        {
            if (sm != null)
            {
                sm.checkPermission(DEF_DH_DEFAULT_PARAMS);
            }

            if (parameter instanceof DHParameterSpec || parameter instanceof DHParameterSpec[] || parameter == null)
            {
                dhDefaultParams = parameter;
            }
            else
            {
                throw new IllegalArgumentException("not a valid DHParameterSpec or DHParameterSpec[]");
            }
        }
        else if (parameterName.equals("acceptableEcCurves"))
        {
            if (sm != null)
            {
                sm.checkPermission(EC_ACCEPTABLE_EC_CURVES);
            }

            // Stored as given, with no copy and no check of the element types.
            acceptableNamedCurves = ((Set)parameter);
        }
        else if (parameterName.equals("additionalEcParameters"))
        {
            if (sm != null)
            {
                sm.checkPermission(EC_ADDITIONAL_EC_PARAMETERS);
            }

            // Replaced outright, like the curve set; getAdditionalEcParameters then wraps whatever
            // map was passed.
            additionalECParameters = ((Map)parameter);
        }
    }
}
