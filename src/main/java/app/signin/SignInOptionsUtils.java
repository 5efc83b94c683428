/*
 * Builds the sign-in and sign-up sections shown to the user from the app's authentication configs.
 * buildPresentedOptions drives the flow: it calls addPresentedOptions once per requested flow,
 * which calls addSignInOptions to turn configs into options, then appends the optional guest and
 * "other" sections and finally inserts one separator option. getProviderTypes, with
 * collectProviderTypes, gathers the distinct provider types for the same priority and alternative
 * choice. countOptions and containsDocomoOption inspect a built section list.
 */
package app.signin;

import android.content.Context;
import android.util.Log;

import app.auth.AuthCustomization;
import app.config.AppConfigs;
import app.config.AuthenticationConfig;
import app.signin.model.SignInSection;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.operator.ObjFlatMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import live.hatch.R;
import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.signin.SignInOption;
import live.hatch.viewmodel.signin.PresentedAuthOptions;
import live.hatch.viewmodel.signin.PresentedSignInSignUp;

/**
 * Sign in options utils.
 */
public final class SignInOptionsUtils {
    /**
     * Log tag used when a config has a provider type that is not mapped.
     */
    public static final String TAG = "SignInOptionsUtil";

    /**
     * Appends one SignInOption per usable config, in iteration order, and carries each config's
     * customization over unchanged; a null appAuths adds nothing. Configs are skipped when the
     * flow is sign-up and they disallow sign-up, or when their type is null or unmapped. Phone
     * verification is shown with the GENERIC option type.
     */
    public static void addSignInOptions(Context context, Collection<SignInOption> allOptions, Iterable<AuthenticationConfig> appAuths, boolean isSignUpFlow) {
        if (appAuths == null) {
            return;
        }
        for (AuthenticationConfig appAuth : appAuths) {
            if (isSignUpFlow && !appAuth.isAllowSignUp()) {
                // Skip.
                continue;
            }

            AuthenticationProviderType authType = appAuth.getType();
            if (authType == null) {
                continue;
            }
            SignInOption.Type type;
            String text;
            switch (authType) {
                case AMAZON_ACCOUNT:
                    type = SignInOption.Type.AMAZON;
                    text = context.getString(R.string.sign_up_option_amazon_account);
                    break;

                case GOOGLE_ACCOUNT:
                    type = SignInOption.Type.GOOGLE;
                    text = context.getString(R.string.sign_up_option_google_account);
                    break;

                case PHONE_NUMBER_VERIFICATION:
                    type = SignInOption.Type.GENERIC;
                    text = context.getString(R.string.sign_in_option_phone_nuber);
                    break;

                case DOCOMO_ACCOUNT:
                    type = SignInOption.Type.DOCOMO;
                    text = context.getString(R.string.sign_up_option_docomo_account);
                    break;

                // Inside the switch, continue moves on to the next config of the enclosing for
                // loop, so an unmapped type is logged and no option is added.
                default:
                    Log.e(TAG, "Unknown sign in type: " + authType);
                    continue;
            }
            allOptions.add(new SignInOption(type, text, appAuth.getCustomization()));
        }
    }

    /**
     * Priority auths are added before other auths, so with ALL the priority options come first in
     * the single list. A section is added only when at least one option survived, so sections are
     * never empty; the title may be null.
     */
    public static void addPresentedOptions(Context context, AppConfigs appConfigs, Collection<SignInSection> optionSections, String title, boolean isSignUpFlow, PresentedAuthOptions presentedOptions) {
        List<SignInOption> signInOptions = new ArrayList<>(5);
        if (presentedOptions == PresentedAuthOptions.PRIORITY || presentedOptions == PresentedAuthOptions.ALL) {
            addSignInOptions(context, signInOptions, appConfigs.getPriorityAuths(), isSignUpFlow);
        }
        if (presentedOptions == PresentedAuthOptions.ALTERNATIVE || presentedOptions == PresentedAuthOptions.ALL) {
            addSignInOptions(context, signInOptions, appConfigs.getOtherAuths(), isSignUpFlow);
        }
        if (signInOptions.isEmpty()) {
            return;
        }
        optionSections.add(new SignInSection(title, signInOptions));
    }

    /**
     * Null types are skipped, and the set drops duplicate types across configs; a null configs
     * adds nothing.
     */
    public static void collectProviderTypes(Iterable<AuthenticationConfig> configs, Set<AuthenticationProviderType> providers) {
        if (configs == null) {
            return;
        }
        for (AuthenticationConfig config : configs) {
            if (config.getType() == null) {
                continue;
            }
            providers.add(config.getType());
        }
    }

    /**
     * Sections come in this order: the titled sign-up section, the untitled sign-in section, the
     * guest section, then the "other" section. Any of them may be absent. The capacity of 3 is
     * only an initial size.
     */
    public static List<SignInSection> buildPresentedOptions(Context context, AppConfigs appConfigs, PresentedSignInSignUp presentedSignInSignUp, PresentedAuthOptions presentedOptions, boolean includeAnonymous, boolean includeOther) {
        List<SignInSection> optionSections = new ArrayList<>(3);
        if (presentedSignInSignUp == PresentedSignInSignUp.SIGN_UP || presentedSignInSignUp == PresentedSignInSignUp.SIGN_IN_AND_SIGN_UP) {
            addPresentedOptions(context, appConfigs, optionSections, context.getString(R.string.sign_in_options_sign_up_title), true, presentedOptions);
        }
        if (presentedSignInSignUp == PresentedSignInSignUp.SIGN_IN || presentedSignInSignUp == PresentedSignInSignUp.SIGN_IN_AND_SIGN_UP) {
            addPresentedOptions(context, appConfigs, optionSections, null, false, presentedOptions);
        }
        // The guest option is offered only when the caller asks for it and the app does not
        // require sign-in. It uses the anonymous auth's customization when one is configured,
        // otherwise null.
        if (includeAnonymous && !appConfigs.isSignInRequired()) {
            String sectionLabel = context.getString(R.string.sign_in_option_play_as_guest);
            AuthCustomization anonymousCustomization = null;
            if (appConfigs.getAnonymousAuth() != null) {
                anonymousCustomization = appConfigs.getAnonymousAuth().getCustomization();
            }
            SignInOption anonymousOption = new SignInOption(SignInOption.Type.ANONYMOUS, sectionLabel, anonymousCustomization);

            String title = null;
            // The guest section gets the sign-in title only when it is the first section, so the
            // list still opens with a heading.
            if (optionSections.isEmpty()) {
                title = context.getString(R.string.sign_in_options_sign_in_title);
            }
            optionSections.add(new SignInSection(title, Collections.singletonList(anonymousOption)));
        }

        if (includeOther) {
            String title = context.getString(R.string.ftu_start_sign_in_other);
            SignInOption option = new SignInOption(SignInOption.Type.OTHER, title, null);
            SignInSection section = new SignInSection(null, Collections.singletonList(option));
            optionSections.add(section);
        }

        // Add separator.
        if (countOptions(optionSections) > 1) {
            // With a Docomo option present, the separator goes at index 1 of the first section,
            // just after its first option. This is valid because every built section has at least
            // one option, and on a one-item list it simply appends.
            if (containsDocomoOption(optionSections)) {
                SignInSection section = optionSections.get(0);

                String separator = context.getString(R.string.sign_in_options_sign_in_docomo_separator);
                // The options are copied into a new ArrayList because a section may hold an
                // immutable singleton list; the section is then replaced at the same front
                // position.
                List<SignInOption> signInOptions = new ArrayList<>(section.getOptions());
                signInOptions.add(1, new SignInOption(SignInOption.Type.SEPARATOR, separator, null));

                optionSections.remove(section);
                optionSections.add(0, new SignInSection(section.getLabel(), signInOptions));
            } else {
                // Otherwise the separator goes just before the last option of the last section.
                // For example, a lone "other" section [OTHER] becomes [SEPARATOR, OTHER], and
                // [GOOGLE, AMAZON] becomes [GOOGLE, SEPARATOR, AMAZON].
                SignInSection section = optionSections.get(optionSections.size() - 1);

                String separator = context.getString(R.string.sign_in_options_sign_in_separator);
                List<SignInOption> signInOptions = new ArrayList<>(section.getOptions());
                signInOptions.add(signInOptions.size() - 1, new SignInOption(SignInOption.Type.SEPARATOR, separator, null));

                optionSections.remove(section);
                optionSections.add(new SignInSection(section.getLabel(), signInOptions));
            }
        }

        return optionSections;
    }

    /**
     * Sums the option counts of all sections; an empty iterable gives 0.
     */
    public static int countOptions(Iterable<SignInSection> sections) {
        int count = 0;
        for (SignInSection s : sections) {
            count += s.getOptions().size();
        }
        return count;
    }

    /**
     * Uses the same priority and alternative rules as addPresentedOptions, but ignores the sign-up
     * filter. The HashSet keeps no order.
     */
    public static Set<AuthenticationProviderType> getProviderTypes(AppConfigs appConfigs, PresentedAuthOptions presentedOptions) {
        Set<AuthenticationProviderType> providers = new HashSet<>(3);
        if (presentedOptions == PresentedAuthOptions.ALL || presentedOptions == PresentedAuthOptions.PRIORITY) {
            collectProviderTypes(appConfigs.getPriorityAuths(), providers);
        }
        if (presentedOptions == PresentedAuthOptions.ALL || presentedOptions == PresentedAuthOptions.ALTERNATIVE) {
            collectProviderTypes(appConfigs.getOtherAuths(), providers);
        }
        return providers;
    }

    public static boolean containsDocomoOption(List<SignInSection> sections) {
        // Walks the options of all sections in order, stopping at the first Docomo one.
        Stream sectionStream = Stream.of(sections);
        Function<SignInSection, Stream> toOptions = section -> Stream.of(section.getOptions());
        // The flat map walks lazily, so iteration stops at the first Docomo option; with no
        // sections or no options it returns false.
        Iterator iterator = new ObjFlatMap(sectionStream.iterator(), toOptions);
        while (iterator.hasNext()) {
            if (isDocomoOption((SignInOption) iterator.next())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDocomoOption(SignInOption option) {
        return option.getType() == SignInOption.Type.DOCOMO;
    }
}
