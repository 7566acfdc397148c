package app.norlavo;

public final class SnapshotConfig {
    public boolean maskText;
    public boolean maskImages;
    public boolean maskInputs;
    public BitmapConverter bitmapConverter;
    public boolean useLegacyCapture;
    public long intervalMillis;

    // Each set bit in defaultsMask replaces the matching argument with its default value
    public SnapshotConfig(
            boolean maskText,
            boolean maskImages,
            boolean maskInputs,
            BitmapConverter bitmapConverter,
            boolean useLegacyCapture,
            long intervalMillis,
            int defaultsMask
    ) {
        // The defaults for the mask flags are true, so a set bit turns masking on whatever
        // argument is passed.
        this.maskText = (defaultsMask & 0x1) != 0 || maskText;
        this.maskImages = (defaultsMask & 0x2) != 0 || maskImages;
        this.maskInputs = (defaultsMask & 0x4) != 0 || maskInputs;
        // A set bit 0x8 leaves the converter unset; otherwise the argument is kept
        this.bitmapConverter = (defaultsMask & 0x8) != 0 ? null : bitmapConverter;
        // A set bit 0x10 forces legacy capture off.
        this.useLegacyCapture = (defaultsMask & 0x10) == 0 && useLegacyCapture;
        // A set bit 0x20 gives the default interval of 500 ms.
        this.intervalMillis = (defaultsMask & 0x20) != 0 ? 500L : intervalMillis;
    }
}
