/*
 * Maps an "abcdvas" XML element onto seven optional string fields, each read and replaced through
 * a plain getter and setter. Because the root is not strict, unknown child elements are skipped
 * during parsing, and any of the seven children that is absent leaves its field null.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * ABCDVAS object represents the key targeting data needed by the ad server
 */
@Root(name = "abcdvas", strict = false)
public class Abcdvas implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it stops previously serialized instances
     * from being read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each field below maps to a child element of the same name, and required = false lets that
     * element be missing without failing the parse.
     */
    @Element(required = false)
    private String cplaylist;

    @Element(required = false)
    private String ctags;

    @Element(required = false)
    private String cprogram;

    @Element(required = false)
    private String cgenre;

    @Element(required = false)
    private String cshow;

    @Element(required = false)
    private String cserie;

    @Element(required = false)
    private String cvideo;

    public String getCplaylist() {
        return cplaylist;
    }

    public void setCplaylist(String cplaylist) {
        this.cplaylist = cplaylist;
    }

    public String getCtags() {
        return ctags;
    }

    public void setCtags(String ctags) {
        this.ctags = ctags;
    }

    public String getCprogram() {
        return cprogram;
    }

    public void setCprogram(String cprogram) {
        this.cprogram = cprogram;
    }

    public String getCgenre() {
        return cgenre;
    }

    public void setCgenre(String cgenre) {
        this.cgenre = cgenre;
    }

    public String getCshow() {
        return cshow;
    }

    public void setCshow(String cshow) {
        this.cshow = cshow;
    }

    public String getCserie() {
        return cserie;
    }

    public void setCserie(String cserie) {
        this.cserie = cserie;
    }

    public String getCvideo() {
        return cvideo;
    }

    public void setCvideo(String cvideo) {
        this.cvideo = cvideo;
    }
}
