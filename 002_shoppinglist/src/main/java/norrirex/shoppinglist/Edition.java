package norrirex.shoppinglist;

import java.util.Arrays;

/**
 * Indicate the edition of the application.
 * this class simply contains static constants that cannot be changed dynamically
 *
 */
public class Edition {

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

}
