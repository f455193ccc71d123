/*
 * Keeps an ordered list of URL-encoded name/value pairs and renders them after a base URL, each as
 * &name=value. The base URL is fixed at construction, either passed in or taken from initBaseUrl,
 * which subclasses override. Parameters are added, replaced or removed by name and appear in
 * insertion order.
 */
package de.cyrilin.app.localtops.request;

import de.cyrilin.app.localtops.tools.StringTool;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UrlBuilder implements Serializable {
	

	private static final long serialVersionUID = -7607294878221516805L;

	public static class Param implements Serializable {
		
		private static final long serialVersionUID = 3838750887384391090L;
		
		public String name;
		public String value;
		
		public Param(String name, String value)
		{
			this.name=name;
			
			try {
				// Only the value is encoded, so a b becomes a+b, while the name is used as given.
				// Every Java platform must support UTF-8, so the catch branch is not reached in
				// practice.
				this.value=URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				this.value="";
			}
			
		}
		

		@Override
		public String toString() {
			return "&"+this.name+"="+this.value;
		}
			
	}
	
	public static String encode(String value){
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}
	
	
	protected final List<Param> parameters=new ArrayList<Param>();
	protected final String baseUrl;

	public UrlBuilder()
	{
		// initBaseUrl runs inside this constructor, before subclass fields are initialized, so
		// overrides must not rely on their own instance fields.
		this.baseUrl=initBaseUrl();
	}
	
	protected String initBaseUrl() {
		return "";
	}

	public UrlBuilder(String baseUrl)
	{
		this.baseUrl=baseUrl;
	}
	
	public UrlBuilder addOrChangeParam(String name, String value){
		
		// An empty value deletes the parameter rather than writing name=.
		if(StringTool.isEmpty(value)){
			return removeParam(name);
		}
		
		boolean found=false;
		// Every match is updated, but because new entries are added only when there is no match,
		// this path keeps at most one entry per name.
		for(Param param:this.parameters){
			if(param.name.equals(name)){
				found=true;
				param.value=encode(value);
			}
		}
		if(!found){
			this.parameters.add(new Param(name, value));
		}
		return this;
	}
	
	public UrlBuilder removeParam(String name){
		
		for(int i=0; i<this.parameters.size(); i++){
			if(this.parameters.get(i).name.equals(name)){
				this.parameters.remove(i);
				break;
			}
		}
		
		return this;
	}
	
	public String getParam(String name){
		if(StringTool.isEmpty(name)){
			return "";
		}
		for(Param param:this.parameters){
			if(name.equals(param.name)){
				return param.value;
			}
		}
		return "";
	}
	
	@Override
	public String toString() {
		String suffix="";
		String baseUrl=this.baseUrl;
		// on the test host, keep the query part of the base URL behind the added parameters
		if(this.baseUrl.startsWith("http://api-test.example")){
			// For example, a base ending ?k=1&t=2 becomes base ?k=1 plus suffix &t=2, so &t=2 ends
			// up after the added parameters.
			int pos=this.baseUrl.indexOf("&"); 
			if(pos>-1){
				suffix=this.baseUrl.substring(pos);
				baseUrl=this.baseUrl.substring(0,pos);
			}
		}

		StringBuilder sb=new StringBuilder(baseUrl);
		for(Param param:this.parameters){
			sb.append(param.toString());
		}
		sb.append(suffix);
		return sb.toString();
	}
	
}
