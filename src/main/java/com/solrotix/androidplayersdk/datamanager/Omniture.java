/*
 * Groups tracking variables as package-private String fields with no methods, so other classes in
 * this package set and read them directly; every field starts as null.
 */
package com.solrotix.androidplayersdk.datamanager;

/** Holds the Omniture tracking variables; unset values stay null. */
class Omniture {
	/**
	 * Named fields kept apart from the numbered ones below; each is an independent string, and
	 * nothing here checks its content or format.
	 */
	String pe = null;
	String pev2 = null;
	String  linkID = null;
	String ch = null;
	String events = null;
	String products = null;
	
	/**
	 * Only the prop numbers declared here exist, so the sequence has gaps; any other numbered
	 * variable needs its own field before code can set it.
	 */
	String prop1 = null;
	String prop2 = null;
	String prop3 = null;
	String prop4 = null;
	String prop5 = null;
	String prop9 = null;
	String prop17 = null;
	String prop25 = null;
	String prop26 = null;
	String prop28 = null;
	String prop35 = null;
	String prop42 = null;
	String prop43 = null;
	String prop45 = null;
	String prop47 = null;
	String prop48 = null;
	String prop51 = null;
	String prop52 = null;
	String prop53 = null;
	String prop54 = null;
	String prop55 = null;
	String prop56 = null;
	String prop57 = null;
	String prop58 = null;
	String prop59 = null;
	String prop60 = null;
	String prop61 = null;
	String prop62 = null;
	String prop63 = null;
	String prop64 = null;
	String prop65 = null;
	String prop66 = null;
	String prop67 = null;
	String prop68 = null;
	String prop71 = null;
	String prop72 = null;
	String prop73 = null;
	String prop74 = null;
	String prop75 = null;
	
	/**
	 * The eVar numbers are likewise sparse and not strictly ordered (eVar20 comes before eVar17),
	 * so find a field by its name rather than by its position.
	 */
	String eVar2 = null;
	String eVar3 = null;
	String eVar9 = null;
	String eVar11 = null;
	String eVar16 = null;
	String eVar20 = null;
	String eVar17 = null;
	String eVar19 = null;
	String eVar21 = null;
	String eVar29 = null;
	String eVar30 = null;
	String eVar31 = null;
	String eVar32 = null;
	String eVar33 = null;
	String eVar34 = null;
	String eVar37 = null;
	String eVar39 = null;
	String eVar45 = null;
	String eVar47 = null;
	String eVar52 = null;
	String eVar53 = null;
	String eVar54 = null;
	String eVar55 = null;
	String eVar56 = null;
	String eVar57 = null;
	String eVar58 = null;
	String eVar59 = null;
	String eVar60 = null;
	String eVar61 = null;
	String eVar62 = null;
	String eVar63 = null;
	String eVar64 = null;
	String eVar65 = null;
	String eVar66 = null;
	String eVar67 = null;
	String eVar68 = null;
	String eVar71 = null;
}
