/*
 * Each call type implements this once, binding its result type R to get_result, so one sender can
 * post any request and get back a typed reply.
 */
package de.cyrilin.app.golocalsdk.internals.http_service;

import java.util.List;

/**
 * One call of the golocal API: the page it is posted to, its form fields and, for uploads, its
 * streams, and the parser of its reply.
 */
public interface IRequest<R extends IResult> {
	String get_search_page();

	List<Parameter> get_parameters();

	/** Null unless is_upload(). */
	List<StreamParameter> get_stream_parameters();

	R get_result(String raw);

	boolean is_upload();
}
