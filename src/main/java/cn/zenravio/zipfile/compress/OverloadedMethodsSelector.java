/*
 * Picks and prepares a call among overloaded Java methods for template arguments, using the
 * per-arity arrays of parameter hint types from getUnwrappingHints and the numeric type flags from
 * getTypeFlags. addMethodSignatures folds a newly registered method's parameter types into
 * neighbouring arity slots through mergeSignatures, which widens existing slots with
 * getCommonSupertype. invokeBestMatch walks those slots from the highest fitting arity downwards
 * and unwraps each argument with the given object wrapper. It then asks getMostSpecific for a
 * member, and packVarargs bundles the trailing arguments into the varargs array. The result is
 * either an OverloadMismatch or a MemberInvocation holding the chosen accessor and its final Java
 * arguments.
 */
package cn.zenravio.zipfile.compress;

import freemarker.core.BugException;
import freemarker.template.TemplateModelException;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class OverloadedMethodsSelector extends OverloadedMethods {

    public OverloadedMethodsSelector(boolean useTMIExceptions) {
        super(useTMIExceptions);
    }

    @Override
    public void addMethodSignatures(Class[] paramTypes, int[] numericTypes) {
        int paramCnt = paramTypes.length;
        Class[][] methodArgTIs = getUnwrappingHints();
        int adjustedParamCntM1 = paramCnt - 1;

        // The search runs from paramCnt-1 downwards and stops at the first non-null slot, so only
        // the nearest lower arity's hints are merged into slot paramCnt; mergeSignatures leaves
        // slot paramCnt alone while it is null.
        for(int i = adjustedParamCntM1; i >= 0; --i) {
            Class[] signature = methodArgTIs[i];
            if (signature != null) {
                int[] signatureNumericTypes = getTypeFlags(i);
                this.mergeSignatures(paramCnt, signature, signatureNumericTypes);
                break;
            }
        }

        // Slot paramCnt+1, when it exists and is filled, is merged into slot paramCnt as well.
        int varArgsParamCntWithVarArgs = paramCnt + 1;
        if (varArgsParamCntWithVarArgs < methodArgTIs.length) {
            Class[] varArgsTypesAndCompType = methodArgTIs[varArgsParamCntWithVarArgs];
            if (varArgsTypesAndCompType != null) {
                int[] signatureNumericTypes = getTypeFlags(varArgsParamCntWithVarArgs);
                this.mergeSignatures(paramCnt, varArgsTypesAndCompType, signatureNumericTypes);
            }
        }

        // Every slot from paramCnt+1 upwards is widened with the new types; in a longer slot,
        // positions past the new signature are widened with its last type.
        for(int i = varArgsParamCntWithVarArgs; i < methodArgTIs.length; ++i) {
            this.mergeSignatures(i, paramTypes, numericTypes);
        }

        // The guard keeps a method without parameters from indexing slot -1.
        if (paramCnt > 0) {
            this.mergeSignatures(adjustedParamCntM1, paramTypes, numericTypes);
        }

    }

    /**
     * A null argument list is treated as empty, and a successful call returns the matched accessor
     * paired with its unwrapped, varargs-packed and numerically coerced arguments.
     */
    @Override
    public BaseMarker invokeBestMatch(List arguments, freemarker.ext.beans.OooO00o objectWrapper) throws TemplateModelException {
        if (arguments == null) {
            arguments = Collections.EMPTY_LIST;
        }

        int argCount = arguments.size();
        Class[][] classSignatures = this.getUnwrappingHints();
        Object[] unwrappedParameters = new Object[argCount];
        int[] paramNumericTypes = null;

        // Try the signatures from the highest fitting parameter count downwards
        outer:
        for(int i = Math.min(argCount + 1, classSignatures.length - 1); i >= 0; --i) {
            Class[] classSignature = classSignatures[i];
            if (classSignature != null) {
                paramNumericTypes = this.getTypeFlags(i);
                // EMPTY_TYPE_FLAGS becomes null, so every argument uses flag index 0 and no
                // numeric coercion is done later.
                if (paramNumericTypes == OverloadedMethods.EMPTY_TYPE_FLAGS) {
                    paramNumericTypes = null;
                }

                Iterator it = arguments.iterator();

                for(int pi = 0; pi < argCount; ++pi) {
                    // Arguments beyond the slot's length all use the slot's last type; for
                    // example, with i = 1 and two arguments, both are unwrapped against
                    // classSignature[0].
                    int typeIdx = pi < i ? pi : i - 1;
                    int tiFactoryIdx = 0;
                    if (paramNumericTypes != null) {
                        tiFactoryIdx = paramNumericTypes[typeIdx];
                    }

                    Object u = objectWrapper.o00Oo0((TemplateModel)it.next(), classSignature[typeIdx], tiFactoryIdx);
                    // One argument that cannot be unwrapped abandons this slot and retries the
                    // next lower arity, which overwrites unwrappedParameters from index 0 again.
                    if (u == UnwrapResult.CANT_UNWRAP) {
                        continue outer;
                    }

                    unwrappedParameters[pi] = u;
                }
                break;
            } else if (i == 0) {
                return OverloadMismatch.WRONG_ARITY;
            }
        }

        MemberCandidate matchedMember = this.getMostSpecific(unwrappedParameters, true);
        // Any result that is not a MemberAccessor is a MatchMode explaining why no single member
        // was chosen.
        if (!(matchedMember instanceof MemberAccessor)) {
            return OverloadMismatch.forMatchMode((MatchMode) matchedMember, unwrappedParameters);
        } else {
            MemberAccessor matchedAccessor = (MemberAccessor)matchedMember;
            Object varArgs = packVarargs(unwrappedParameters, arguments, matchedAccessor, objectWrapper);
            // An Integer result is the 1-based position of the argument that failed to unwrap.
            if (!(varArgs instanceof Object[])) {
                return OverloadMismatch.argUnwrapFailed((Integer)varArgs);
            } else {
                Object[] javaArgs = (Object[]) varArgs;
                // When bugfixed is set, coercion uses coerceNumericArgs and only runs if type
                // flags exist; otherwise the static OooOOOO is applied to the arguments.
                if (bugfixed) {
                    if (paramNumericTypes != null) {
                        coerceNumericArgs(javaArgs, matchedAccessor.getParamTypes(), paramNumericTypes);
                    }
                } else {
                    freemarker.ext.beans.OooO00o.OooOOOO(matchedAccessor.getParamTypes(), javaArgs);
                }

                return new MemberInvocation(matchedAccessor, javaArgs);
            }
        }
    }

    /**
     * Returns the parameter types with the last array type replaced by its component type, so
     * (String, int[]) becomes (String, int); working on a clone leaves the array from
     * getParamTypes unchanged.
     */
    @Override
    public Class[] getVarargsParamTypes(MemberAccessor ma) {
        Class[] varArgsTypesAndCompType = (Class[]) ma.getParamTypes().clone();
        int lastIdx = varArgsTypesAndCompType.length - 1;
        Class varArgCompType = varArgsTypesAndCompType[lastIdx].getComponentType();
        if (varArgCompType == null) {
            throw new BugException("Only varargs methods should be handled here");
        } else {
            varArgsTypesAndCompType[lastIdx] = varArgCompType;
            return varArgsTypesAndCompType;
        }
    }

    // Returns the arguments with the trailing ones packed into the varargs array,
    // or the 1-based index of the first argument that could not be unwrapped.
    public final Object packVarargs(Object[] preparedArguments, List origArgs, MemberAccessor varArgsAccessor, freemarker.ext.beans.OooO00o ow) throws TemplateModelException {
        Class[] paramTypes = varArgsAccessor.getParamTypes();
        int paramCount = paramTypes.length;
        int lastParamIdx = paramCount - 1;
        Class varArgsCompType = paramTypes[lastParamIdx].getComponentType();
        int argCount = preparedArguments.length;
        // Example: parameters (String, int[]) with 4 arguments give lastParamIdx 1 and a varargs
        // array of length 3 filled from original arguments 1 to 3.
        if (preparedArguments.length != paramCount) {
            Object[] packedArgs = new Object[paramCount];
            System.arraycopy(preparedArguments, 0, packedArgs, 0, lastParamIdx);
            Object varArgsArray = Array.newInstance(varArgsCompType, argCount - lastParamIdx);

            for(int i = lastParamIdx; i < argCount; ++i) {
                // Trailing values are unwrapped again from origArgs against the component type
                // rather than taken from preparedArguments.
                Object u = ow.OooO0O0((TemplateModel)origArgs.get(i), varArgsCompType);
                if (u == UnwrapResult.CANT_UNWRAP) {
                    return i + 1;
                }

                Array.set(varArgsArray, i - lastParamIdx, u);
            }

            packedArgs[lastParamIdx] = varArgsArray;
            return packedArgs;
        } else {
            // With equal counts the last argument is unwrapped against the component type and
            // wrapped in a one-element array, which is written into preparedArguments itself, so
            // the caller's array is changed.
            Object lastArg = ow.OooO0O0((TemplateModel)origArgs.get(lastParamIdx), varArgsCompType);
            if (lastArg == UnwrapResult.CANT_UNWRAP) {
                return lastParamIdx + 1;
            } else {
                Object packedVarArgs = Array.newInstance(varArgsCompType, 1);
                Array.set(packedVarArgs, 0, lastArg);
                preparedArguments[lastParamIdx] = packedVarArgs;
                return preparedArguments;
            }
        }
    }

    /**
     * Widens the hint slot at methodArgTIsIdx in place.
     */
    public final void mergeSignatures(int methodArgTIsIdx, Class[] argTypes, int[] argNumTypes) {
        Class[] classSignature = getUnwrappingHints()[methodArgTIsIdx];
        if (classSignature != null) {
            int oldParamCount = classSignature.length;
            int newParamCount = argTypes.length;
            int minParamCount = Math.min(newParamCount, oldParamCount);

            int j;
            for(j = 0; j < minParamCount; ++j) {
                classSignature[j] = getCommonSupertype(classSignature[j], argTypes[j]);
            }

            // Example: old [Integer, Integer, Integer] and new [String, Long] turn positions 0 and
            // 1 into the common supertypes of Integer with String and with Long, and position 2 is
            // widened with Long too.
            if (oldParamCount > newParamCount) {
                Class cl = argTypes[newParamCount - 1];

                for(j = newParamCount; j < oldParamCount; ++j) {
                    classSignature[j] = getCommonSupertype(classSignature[j], cl);
                }
            }

            // Type flags are merged only when bugfixed is set.
            if (bugfixed) {
                this.mergeTypeFlags(methodArgTIsIdx, argNumTypes);
            }

        }
    }

}
