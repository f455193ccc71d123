/*
 * Holds one video's URLs read from an XML node, where the thumbnail, preview and video values are
 * each joined to the node's baseurl attribute through OetbUtilities.combine_url. Setting the video
 * URL also decides whether it is a YouTube link and, if it is, extracts its id. set_video_url is
 * the only writer of _is_youtube_video and _youtube_id. getSmallURL returns the thumbnail, and
 * getLargeURL returns the preview or falls back to the video URL when there is no preview.
 */
package de.mellalor.oetb_search.results.support.xml_objects;

import android.net.Uri;

import de.mellalor.oetb_search.results.support.OetbUtilities;
import de.mellalor.oetb_search.service.IMediaItem;
import de.mellalor.xml_accessor.IInitializableFromXmlNode;
import de.mellalor.xml_accessor.XmlNode;

import java.io.Serializable;

public final class Video implements IInitializableFromXmlNode, Serializable, IMediaItem
{
    private static final long		serialVersionUID	= -7191245598977103107L;

    private String					_thumbnail_url		= "";
    private String					_preview_url		= "";
    private String					_video_url			= "";
    private String					_source				= "";
    private String					_youtube_id			= "";
    /**
     * Derived from _video_url inside set_video_url and has no setter of its own.
     */
    private boolean					_is_youtube_video	= false;

    public Video()
    {
    }

    public Video(final String xml_string)
    {
        this(new XmlNode(xml_string, XmlNode.Root.empty));
    }

    public Video(final XmlNode node)
    {
        // One base URL serves as the shared prefix for all three child values below; _source is
        // not read from XML and is set only through setSource.
        final String base_url = node.attribute("baseurl");

        /* Get the other mandatory fields */
        set_thumbnail_url(OetbUtilities.combine_url(base_url, node.child_node("thumbnail").value()));
        set_preview_url(OetbUtilities.combine_url(base_url, node.child_node("preview").value()));
        set_video_url(OetbUtilities.combine_url(base_url, node.child_node("url").value()));
    }

    public String get_thumbnail_url()
    {
        return _thumbnail_url;
    }

    public void set_thumbnail_url(final String thumbnail_url)
    {
        _thumbnail_url = thumbnail_url;
    }

    public String get_preview_url()
    {
        return _preview_url;
    }

    public void set_preview_url(final String preview_url)
    {
        _preview_url = preview_url;
    }

    public String get_video_url()
    {
        return _video_url;
    }

    public void set_video_url(final String video_url)
    {
        _video_url = video_url;

        _is_youtube_video = (null != _video_url && !_video_url.equals("") && _video_url.contains("//www.youtube."));

        if (_is_youtube_video)
        {
            final int		after_v_equals		= 2;
            final int		start_index			= _video_url.indexOf("v=") + after_v_equals;
            final int		end_index			= _video_url.indexOf("&", start_index);
            if (end_index > -1)
            {
                _youtube_id		= _video_url.substring(start_index, end_index);
            }
            else
            {
                _youtube_id		= _video_url.substring(start_index); /* it seems that the youtube id is the last parameter in this case */
            }
        }
    }
    
    @Override
    public String getSource()
    {
        return _source;
    }

    public void setSource(final String source)
    {
        _source = source;
    }

    public String getSmallURL()
    {
        return _thumbnail_url;
    }

    public String getLargeURL()
    {
    	// A null or empty preview makes the full video URL serve as the large URL.
    	if (null == _preview_url || _preview_url.equals(""))
    	{
    		return _video_url;
    	}
    	else
    	{
    		return _preview_url;
    	}
    }
    
    public void setSmallURL(String url)
    {
        _thumbnail_url = url;
    }
    
    public void setLargeURL(String url)
    {
        // Writes the preview field, so passing "" makes getLargeURL return the video URL again.
        _preview_url = url;
    }
    
    public Uri getUri()
    {
    	return null;
    }

    public boolean isYoutubeVideo()
    {
        return _is_youtube_video;
    }

    public String getYoutubeID()
    {
        return _youtube_id;
    }
}
