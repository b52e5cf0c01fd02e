package updates;

/**
 * The latest bundle: its id, the mode of its artifact (1 is fetched by id, any other from source),
 * the download URL, the SHA-256 of the zip and its signature.
 */
public final class UpdateInfo {
    public final int mode;
    public final String bundleId;
    public final String source;
    public final String checksum;
    public final String signature;

    public UpdateInfo(int mode, String bundleId, String source, String checksum, String signature) {
        this.mode = mode;
        this.bundleId = bundleId;
        this.source = source;
        this.checksum = checksum;
        this.signature = signature;
    }
}
