package de.mellalor.oetb_search.results;

import de.mellalor.oetb_search.results.support.reviews.Reviews;
import de.mellalor.oetb_search.results.support.xml_objects.ResultInfo;
import de.mellalor.search_service.IResult;
import de.mellalor.xml_accessor.XmlNode;

import java.io.InputStream;

/**
 * Class ReviewDetailsResult.
 * <p/>
 * provides detailed access to all review items
 * <p/>
 */
public final class ReviewDetailsResult implements IResult
{

	/** Generated serial version uid */
	private static final long	serialVersionUID	= -6945328268139955481L;

	/** result information */
	public ResultInfo			_result_info		= new ResultInfo();

	/** reviews/ratings (inner misc node call it ratings)*/
	public Reviews				_reviews			= new Reviews();

	/**
	 * Instantiates a new review details result.
	 *
	 * @param p_input_data_stream the p_input_data_stream
	 * @param p_root the p_root
	 */
	public ReviewDetailsResult(InputStream p_input_data_stream, XmlNode.Root p_root)
	{
		this(new XmlNode(p_input_data_stream, p_root));
	}

	/**
	 * Instantiates a new review details result.
	 *
	 * @param p_node the p_node
	 */
	public ReviewDetailsResult(XmlNode p_node)
	{
		_result_info = new ResultInfo(p_node);
		// Reviews and their total count are read only for an OK result; otherwise the empty
		// default Reviews stays.
		if(_result_info.get_result_kind() == ResultInfo.ResultKind.OK)
		{
			_reviews = new Reviews(p_node.child_node("ratings"));

			// A missing or non-numeric "nr" leaves the review total count as the Reviews default.
			try
			{ _reviews.set_totalcount_all(Integer.parseInt(p_node.attribute("nr"))); }
			catch(final NumberFormatException e)
			{}
		}
	}

	/** get reviews */
	public Reviews get_reviews()
	{
		return _reviews;
	}

}
