/*
 * Builds scaled-image URLs per image kind. retargetings is the only kind, and the private
 * constructor allows no others.
 */
package de.cyrilin.localtops.tools;

import de.cyrilin.localtops.client.api.LtApiAsync;

/**
 * URLs of the images that the LocalTops server scales: {@code <base>/<kind>/images/<name>/<w>/<h>?quality=..}.
 */
public class LtImages {
    public static final LtImages retargetings = new LtImages("retargetings");

    private final String kind;

    private LtImages(String kind) {
        this.kind = kind;
    }

    /**
     * The image scaled to width x height (0 keeps the aspect ratio) as a JPEG, without transparency; a quality
     * outside 0..100 becomes 100.
     */
    public String getImageUrlJpeg(String imageName, int width, int height, int quality) {
        // Quality 150 gives 100 while 80 stays 80. So getImageUrlJpeg("a.jpg", 300, 0, 150) ends
        // in "/retargetings/images/a.jpg/300/0?quality=100&transparent=false".
        int q = quality < 0 || quality > 100 ? 100 : quality;
        // The base path comes from a new LtApiAsync's client on every call, and imageName is
        // inserted as given.
        return new LtApiAsync().getApiClient().getBasePath() + "/" + kind + "/images/" + imageName + "/" + width + "/" + height
                + "?quality=" + q + "&transparent=false";
    }
}
