package com.pelvatix.fiosmobile.search.enums;

/**
 * Enums for search storage operations
 */
public enum SearchStorageOperationsEnum {
    /**
     * Read, delete and insert operations that a search storage call can request.
     */
    READ, DELETE, INSERT
}
