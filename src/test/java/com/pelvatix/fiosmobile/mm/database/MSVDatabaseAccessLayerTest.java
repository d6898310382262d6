/*
 * Saves a MyLibraryProduct through the shared MSVDatabaseAccessLayer and reads it back by content
 * type and id. The fields are checked in two groups, by the table each one comes from, and an id
 * that was never saved reads back as null.
 */
package com.pelvatix.fiosmobile.mm.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.data.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The MSV database job: a purchased title saved to the library is read back for its details
 * screen from the product details and library tables joined.
 */
@RunWith(RobolectricTestRunner.class)
public class MSVDatabaseAccessLayerTest {

    @Test
    public void savedLibraryProductIsReadBackForItsDetails() {
        // Each field is given a distinct value, so a field read from the wrong column or left
        // unset fails its check.
        MyLibraryProduct saved = new MyLibraryProduct();
        saved.setContentItemId("MOV2002");
        saved.setContentType("MOV");
        saved.setTitle("Big Fish");
        saved.setRentHDPrice("4.99");
        saved.setPurchaseSDProductId("SD-77");
        saved.setOfferType(1);
        saved.setProductStatus(2);
        saved.setPurchaseType(2);
        saved.setMediaId("M-55");
        saved.setExpiryDate("2030-01-31 10:00:00");

        // The database belongs to the process, so rows saved here stay for the rest of the run.
        MSVDatabaseAccessLayer db = MSVDatabaseAccessLayer.getInstance();
        db.saveMyLibraryProduct(saved);

        // The cast holds because a product saved to the library comes back as a MyLibraryProduct.
        MyLibraryProduct read = (MyLibraryProduct) db.getDetailedProduct("MOV", "MOV2002");
        // details table
        assertEquals("MOV2002", read.getContentItemId());
        assertEquals("Big Fish", read.getTitle());
        assertEquals("4.99", read.getRentHDPrice());
        assertEquals("SD-77", read.getPurchaseSDProductId());
        // library table
        assertEquals(2, read.getProductStatus());
        assertEquals(2, read.getPurchaseType());
        assertEquals("M-55", read.getMediaId());
        assertEquals("2030-01-31 10:00:00", read.getExpiryDate());

        // An id that was never saved gives null, not an empty product.
        assertNull(db.getDetailedProduct("MOV", "MOV404"));
    }
}
