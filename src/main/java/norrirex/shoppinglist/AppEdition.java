package norrirex.shoppinglist;

import java.util.Arrays;

/**
 * Indicate the edition of the application.
 * this class simply contains static constants that cannot be changed dynamically
 *
 */
public class AppEdition {

    public final static int editionIds[] = {
            1,
            3,
            5
    };
    public final static String editionNames[] = {"Reader", "Pro", "Pro beta", "Menu", "Menu beta", "Home", "Home beta"};
    public final static String editionShortNames[] = {"R", "P", "P", "M", "M", "H", "H"};

    /**
     *
     * @return true if edition 2 is in the array of editionIds
     */
    public static boolean isEditionTwoEnabled() {
        return Arrays.binarySearch(editionIds, 2) >= 0;
    }

    /**
     *
     * Return true if the selected edition is in the array of editionIds
     */
    public static boolean isEditionEnabled(int edition) {
        return Arrays.binarySearch(editionIds, edition)>=0;
    }
    /**
     * @return true if the beta part of editions is enabled
     */
    public static boolean isBetaEnabled() {
        return false;
    }
    /**
     *
     * @return true if we are currently in release mode
     */
    public static boolean isReleaseBuild() {
        return true;
    }
    /**
     *
     * @return true if we are currently in debug mode
     */
    public static boolean isDebugBuild() {
        return false;
    }

    public static String getMenuEditionName() {
        return editionNames[3];
    }

    public static String getMenuEditionCode() {
        return editionShortNames[3];
    }

    /**
     * @return the letter of this edition that the server expects ("editionLetter")
     */
    public static String getEditionLetter() {
        return getMenuEditionCode();
    }

    /**
     * @return true if this edition was bought with the application (store edition):
     * such a copy needs no registration. This edition is sold through registration.
     */
    public static boolean isPurchased() {
        return false;
    }

    /**
     * @return true for the free edition (the Reader), which has no trial limits
     */
    public static boolean isFree() {
        return "R".equals(getMenuEditionCode());
    }

}
