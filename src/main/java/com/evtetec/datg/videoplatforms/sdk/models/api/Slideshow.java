/*
 * Binds a slideshow element: template attributes (ver, build, device, brand, xmlns), header
 * settings for delay, loop and autoplay, and the slides container. All mapped members are optional
 * and stay null when absent. error is plain Java state outside the XML mapping.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "slideshow", strict = false)
public class Slideshow implements Serializable{

	private static final long serialVersionUID = 1L;

	//TEMPLATE ATTRIBUTES
	
	@Attribute(required = false)
	private String ver, build, device, brand, xmlns;

	//HEADER ELEMENTS

	@Element(required = false)
	private Delay delay;
	
	/**
	 * loop and autoplay are kept as raw element text; nothing here turns them into booleans.
	 */
	@Element(required = false)
	private String loop, autoplay;


	//INFO ELEMENTS
	
	@Element(required = false)
	private Slides slides;

	/**
	 * Has no Simple XML annotation, so reading XML never sets it; only setError does.
	 */
	private String error;

	public String getVer() {
		return ver;
	}

	public String getBuild() {
		return build;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getXmlns() {
		return xmlns;
	}

	public void setXmlns(String xmlns) {
		this.xmlns = xmlns;
	}

	public Delay getDelay() {
		return delay;
	}

	public void setDelay(Delay delay) {
		this.delay = delay;
	}

	public String getLoop() {
		return loop;
	}

	public void setLoop(String loop) {
		this.loop = loop;
	}

	public String getAutoplay() {
		return autoplay;
	}

	public void setAutoplay(String autoplay) {
		this.autoplay = autoplay;
	}

	public Slides getSlides() {
		return slides;
	}

	public void setSlides(Slides slides) {
		this.slides = slides;
	}

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Sets ver, the field that getVer returns and the ver attribute maps to.
     */
    public void setVer(String version) {
        this.ver = version;
    }
   
}
