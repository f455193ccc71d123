package de.mellalor.oetb_search.results.support.xml_objects;

import de.mellalor.oetb_search.results.support.Image;
import de.mellalor.oetb_search.results.support.OetbUtilities;
import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Represents a set of images, either a company's gallery or images from a third-party service (see
 * {@link #get_type()}).
 */
public final class ImageCollection implements IInitializableFromXmlNode, Serializable {

    /**
     * Fixed so serialized instances stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = -7542708261082140277L;


    private List<Image> _images = new ArrayList<>();

    private Type _type = Type.GALLERY;

    private String _source = "";


    public ImageCollection() {
    }

    /**
     * Parses the server's XML and sets all internal values accordingly.
     *
     * @param xml String with the server's response.
     */
    public ImageCollection(final String xml) {
        this(new XmlNode(xml, XmlNode.Root.empty));
    }

    /**
     * Creates a new instance based on information passed in {@code node}.
     *
     * @param node Set of images to illustrate an entry.
     */
    public ImageCollection(final XmlNode node) {
        // The type decides which layout is parsed; UNKNOWN leaves the list empty and the source
        // blank.
        _type = Type.forStringValue(node.attribute("type"));

        switch (_type) {
            case GALLERY: {
                List<XmlNode> items = node.child_nodes("item");
                // Gallery image values are relative and are joined to this base URL; third-party
                // values are used as given.
                String base = node.attribute("baseurl");

                for (XmlNode item_node : items) {
                    Image img = new Image();

                    List<XmlNode> image_nodes = item_node.child_nodes("image");

                    for (XmlNode image_node : image_nodes) {
                        // Calling equals on the attribute means each image node is expected to
                        // carry a "size" attribute; sizes other than small or large are skipped.
                        if (image_node.attribute("size").equals("small"))
                            img.setSmallURL(OetbUtilities.combine_url(base, image_node.value()));
                        else if (image_node.attribute("size").equals("large"))
                            img.setLargeURL(OetbUtilities.combine_url(base, image_node.value()));
                    }

                    // An item is added even when it had no matching image, leaving both URLs
                    // unset.
                    _images.add(img);
                }
                break;
            }
            case THIRDPARTY: {
                final List<XmlNode> items = node.child_nodes("item");
                final String source = node.attribute("source");
                // The collection-wide source is also copied into each image so a single image
                // still knows its origin.
                set_source(source);

                for (XmlNode item_node : items) {
                    Image img = new Image();
                    img.setSource(source);

                    List<XmlNode> image_nodes = item_node.child_nodes("image");
                    for (XmlNode image_node : image_nodes) {
                        if (image_node.attribute("size").equals("small"))
                            img.setSmallURL(image_node.value());
                        else if (image_node.attribute("size").equals("large"))
                            img.setLargeURL(image_node.value());
                    }

                    String tracking_id = item_node.attribute("tid");
                    // Only set when present, so a missing tid leaves the image's own default in
                    // place.
                    if (tracking_id != null) {
                        img.set_trackingId(tracking_id);
                    }

                    img.set_user(item_node.child_node("user").value());

                    String date_text = item_node.child_node("date").value();

                    // Dates given as a millisecond timestamp are formatted for display
                    if(date_text != null && date_text.matches("\\d{8,}"))
                    {
                        Date date = new Date(Long.parseLong(date_text));
                        date_text = java.text.DateFormat
                                .getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
                                        Locale.GERMAN)
                                .format(date);
                    }
                    img.set_date(date_text);
                    img.set_text(item_node.child_node("text").value());
                    img.set_reportSpamURL(item_node.child_node("reportspam").value());

                    _images.add(img);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns a copy of the list of images. The result might be empty.
     *
     * @return List of images.
     */
    public List<Image> get_images() {
        // Callers get a copy, so changes to the returned list do not affect this collection.
        return new ArrayList<>(_images);
    }

    /**
     * Sets the list of images; a copy of {@code newImages} is stored.
     *
     * @param newImages List of images.
     */
    public void set_images(final List<Image> newImages) {
        // Stores a copy so later changes to the caller's list are not seen here.
        _images = new ArrayList<>(newImages);
    }

    /**
     * Returns the set's type - either a set of images added by the company (
     * {@link Type#GALLERY}) or the images a third-party service collected ( {@link Type#THIRDPARTY}).
     *
     * @return The images' origins (either company or third-party).
     */
    public Type get_type() {
        return _type;
    }

    /**
     * Sets the set's type - either a set of images added by the company ( {@link Type#GALLERY}) or the
     * images a third-party service collected ( {@link Type#THIRDPARTY}).
     *
     * @param newType The images' origins (either company or third-party).
     */
    public void set_type(final Type newType) {
        _type = newType;
    }

    /**
     * Returns the third-party service providing the images.
     *
     * @return Origin of the third-party service.
     */
    public String get_source() {
        return _source;
    }

    /**
     * Sets the third-party service providing the images.
     *
     * @param newSource Origin of the third-party service.
     */
    public void set_source(final String newSource) {
        _source = newSource;
    }


    public enum Type {

        GALLERY,
        THIRDPARTY,
        UNKNOWN;

        /**
         * Unknown or missing values give UNKNOWN, which the parsing constructor skips.
         */
        static public Type forStringValue(final String string) {
            if ("gallery".equalsIgnoreCase(string)) {
                return GALLERY;
            }
            if ("thirdparty".equalsIgnoreCase(string)) {
                return THIRDPARTY;
            }
            return UNKNOWN;
        }
    }
}
