/*
 * Every flag is either a constant, a case-insensitive match of flavour against one or more names
 * through is(), or a combination of other flags. flavour is public, static and not final, and
 * every check reads it anew on each call. Assigning it therefore changes all later answers, since
 * nothing here caches a result.
 */
package selnevik.vms.util;

/**
 * Answers which branding ("flavour") of the white-label app runs, and which features it has.
 * The flavour is one setting, the system property "vms.flavour" read at start ("teo" unless a
 * run chooses another: teo, odden, vip, bryn, tb, tbmobility, tbtrucks, samsung, girmer,
 * lyseenergi, bluekens, digis, purepics, hypermat, gocore, nudgeit, rwracing, swemp, swbranded,
 * lingerie, movietext).
 */
public class AppBasedFunctions {

    /**
     * Read once when the class loads. If the property is unset the flavour is "teo". A value
     * matching no name makes every flavour-based check false, while the constant flags stay the
     * same.
     */
    public static String flavour = System.getProperty("vms.flavour", "teo");

    /**
     * Returns true as soon as any given name equals flavour ignoring case. With no names, or a
     * null flavour, it returns false, because equalsIgnoreCase(null) is false.
     */
    private static boolean is(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(flavour)) {
                return true;
            }
        }
        return false;
    }

    // Flavours.
    public static boolean isTEOApp() { return is("teo"); }
    public static boolean isOddenApp() { return is("odden"); }
    public static boolean isVipApp() { return is("vip"); }
    public static boolean isBrynApp() { return is("bryn"); }
    public static boolean isTBApp() { return is("tb"); }
    public static boolean isTBMobilityApp() { return is("tbmobility"); }
    public static boolean isTBTrucksApp() { return is("tbtrucks"); }
    public static boolean isSamsungApp() { return is("samsung"); }
    public static boolean isGirmerApp() { return is("girmer"); }
    public static boolean isLyseEnergiApp() { return is("lyseenergi"); }
    public static boolean isBluekensApp() { return is("bluekens"); }
    public static boolean isDigisApp() { return is("digis"); }
    public static boolean isPurePicsApp() { return is("purepics"); }
    public static boolean isHypermatApp() { return is("hypermat"); }
    public static boolean isGoCoreApp() { return is("gocore"); }
    public static boolean isNudgeITApp() { return is("nudgeit"); }
    public static boolean isRWRacing() { return is("rwracing"); }
    public static boolean isSWEmpApp() { return is("swemp"); }
    public static boolean isSWBrandedApp() { return is("swbranded"); }
    public static boolean isLingerieApp() { return is("lingerie"); }
    public static boolean isMovieTextApp() { return is("movietext"); }

    // Groups of flavours.
    public static boolean isTOApps() { return true; }
    /**
     * One of the groups of several flavours, matched case-insensitively, so an upper-case property
     * value still matches.
     */
    public static boolean isOddenTypeApp() { return is("odden", "vip", "bryn"); }
    public static boolean isGirLyseApps() { return is("girmer", "lyseenergi"); }

    // Dashboard and navigation.
    public static boolean isSinglePageAppOnDashboard() { return true; }
    public static boolean isSingleItemNavigation() { return false; }
    public static boolean showBadgeCountInApp() { return true; }
    /**
     * Depends only on the flavour being "teo", as does the separator under the top bar further
     * down.
     */
    public static boolean isNavigationSelectionIndicatorON() { return isTEOApp(); }
    public static boolean isIconHiddenOnSettingsMenu() { return false; }
    public static boolean isVersionVisibleOnNavigation() { return true; }
    public static boolean isLineSeparaterVisibleUnderTopBar() { return isTEOApp(); }
    public static boolean isBigIconOnHeader() { return false; }
    public static boolean isBarcodeHomePageSupported() { return true; }
    /**
     * On for three flavours only; every other flavour gets false.
     */
    public static boolean isProfileScreenAfterRegistration() { return is("tbmobility", "tbtrucks", "bluekens"); }
    public static boolean isProfileUpdateButtonAtTop() { return true; }
    public static boolean isPlotProjectAvailable() { return is("digis"); }
    public static boolean isOptOutFormAvailable() { return is("lyseenergi"); }
    public static boolean isToApplyCustomFont() { return true; }

    // Language.
    public static boolean isLanguageChangeSupported() { return true; }
    public static boolean considerDeviceLanguageFirst() { return false; }
    public static boolean isSupportingNorwegian() { return true; }
    public static boolean isSupportingDutch() { return true; }
    /**
     * Derived, not listed. The Norwegian and Dutch lists share no name, so exactly one of the
     * three language defaults is true for any flavour. The default "teo" is in neither list, so it
     * gets English.
     */
    public static boolean isEnglishDefaultLanguage() { return !isNorwegianDefaultLanguage() && !isDutchDefaultLanguage(); }
    public static boolean isNorwegianDefaultLanguage() { return is("odden", "vip", "bryn", "girmer", "lyseenergi"); }
    /**
     * If a name were added to both this list and the Norwegian one, both defaults would be true
     * for it and English would be false.
     */
    public static boolean isDutchDefaultLanguage() { return is("tbmobility", "tbtrucks", "bluekens"); }

    // Login.
    public static boolean isTOSOnLoginScreen() { return is("girmer", "lyseenergi"); }
    public static boolean showStoreSelectionOnLogin() { return is("hypermat"); }
    public static boolean isFetchUserAuthFromServer() { return is("gocore"); }
    public static boolean isActivationCodeAutoDetect() { return false; }
    /**
     * Three flavours have leads. The two flags below narrow some leads behaviour to just one of
     * these three.
     */
    public static boolean isLeadsFeatureActivated() { return is("lyseenergi", "gocore", "hypermat"); }
    public static boolean isMobileEditNotAllowedForLeads() { return is("lyseenergi"); }
    public static boolean isAutoLaunchValidationIfPrefillNumber() { return is("lyseenergi"); }

    // Campaigns.
    public static boolean isCampaignDateVisible() { return true; }
    public static boolean isCampaignDeleteAllowed() { return true; }
    public static boolean isCampaignDeleteAllowedOnList() { return true; }
    public static boolean isCampaignSaveAllowed() { return true; }
    public static boolean isCampaignSaveAllowedOnList() { return true; }
    public static boolean isCampaignReadUnreadLayoutVisible() { return true; }
    public static boolean isCampaignSocialSharingAllowed() { return true; }
    public static boolean showNormalWebviewInCampaign() { return false; }
    public static boolean isSearchOnListAllowed() { return true; }
    public static boolean isSearchOnListAllowedBoolean() { return true; }
    public static boolean ifAlternateColorInListView() { return false; }
    public static boolean isDividerAvailableInListing() { return true; }
    public static boolean isCustomDividerInListing() { return false; }

    // Cards.
    public static boolean isStampsAvailable() { return true; }
    public static boolean isLoyaltyCardsAvailable() { return true; }
    public static boolean isAddCustomcardAvailable() { return true; }

    // Stores.
    public static boolean isStoreAlphabeticalSearch() { return true; }
    public static boolean isStoreNearSearch() { return true; }
    public static boolean isStoreListShowingDistance() { return true; }
    public static boolean isStoreFollowedFeature() { return true; }
    /**
     * This flag and the round follow button below match the same two flavours, so the two features
     * always come together.
     */
    public static boolean isStoreFavouriteFeature() { return is("digis", "rwracing"); }
    public static boolean isStoreListFollowButtonRound() { return is("digis", "rwracing"); }
    public static boolean isStoreDetailViewFollowButtonToggle() { return false; }
    public static boolean isStoreDetailImageSmall() { return false; }
    public static boolean isStoreNameModeWithBG() { return false; }
    /**
     * Combines the three-flavour group with two more names, so five flavours in all show the
     * categories or the detailed search.
     */
    public static boolean isStoreMenuFilterShowingCategoriesOrDetailedSearch() { return isOddenTypeApp() || is("tbmobility", "tbtrucks"); }
    public static boolean ifSocialShareHorizontalInStoreDetail() { return false; }
    public static boolean isAppLogoRectForCategories() { return false; }
    public static boolean profileMyStoreFeature() { return is("tbmobility", "tbtrucks"); }
}
