/*
 * Parses and compares three-part numeric versions such as 2.10.3. The string factory splits on
 * dots and converts each part to int, and it wraps any parse failure in TagConnectedException.
 * greaterThan combines a major/minor check with a patch-only check to decide whether this version
 * is newer. Instances are immutable and compare by value.
 */
package com.welratix.wear.services.updates;

import com.welratix.wear.exception.TagConnectedException;

public class SimpleSemanticVersion {

    /**
     * split takes a regular expression, so the dot is escaped, because a bare "." would match
     * every character.
     */
    private static final String SEMANTIC_VERSION_DELIMITER = "\\.";
    private static final int PARTS = 3;

    private final int major;
    private final int minor;
    private final int patch;

    private SimpleSemanticVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public int getMajor() {
        return major;
    }

    public static SimpleSemanticVersion of(String semanticVersion) throws TagConnectedException {
        String[] vars = semanticVersion.split(SEMANTIC_VERSION_DELIMITER);

        if (vars.length != PARTS) {
            throw new TagConnectedException(String.format("Incorrect semantic version %s. Actual length: %d. Must be: %d",
                    semanticVersion, vars.length, PARTS));
        }

        // Parts such as "a", or numbers beyond int range, raise NumberFormatException here, and it
        // is rethrown as TagConnectedException.
        try {
            int major = Integer.parseInt(vars[0]);
            int minor = Integer.parseInt(vars[1]);
            int patch = Integer.parseInt(vars[2]);

            return new SimpleSemanticVersion(major, minor, patch);

        } catch (NullPointerException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
            throw new TagConnectedException("Incorrect simple semantic version!", e);
        }
    }

    public static SimpleSemanticVersion of(int major, int minor, int patch) {
        return new SimpleSemanticVersion(major, minor, patch);
    }

    public boolean greaterThan(SimpleSemanticVersion version) {
        return mandatoryGreater(version) || justPatched(version);
    }

    public boolean mandatoryGreater(SimpleSemanticVersion version) {
        // && binds tighter than ||, so this is true when the major is higher, or when the minor is
        // higher and the major is not lower. For example, 2.0.0 beats 1.9.9 and 1.3.0 beats 1.2.9.
        return major > version.major || minor > version.minor && major >= version.major;
    }

    private boolean justPatched(SimpleSemanticVersion version) {
        // This covers patch-only increases, so 1.2.4 beats 1.2.3. 1.3.1 against 1.2.5 is false
        // here, but mandatoryGreater already catches it.
        return patch > version.patch && minor >= version.minor && major >= version.major;
    }

    public boolean equalOrGreater(SimpleSemanticVersion version) {
        return equals(version) || greaterThan(version);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SimpleSemanticVersion that = (SimpleSemanticVersion) o;

        return major == that.major && minor == that.minor && patch == that.patch;

    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + major;
        result = 31 * result + minor;
        result = 31 * result + patch;
        return result;
    }

    @Override
    public String toString() {
        return String.format("v%s.%s.%s", major, minor, patch);
    }
}
