/*
 * Has no fields, so an instance carries no data beyond its type.
 */
package com.peldavan.materialList.events;

public class DataSetChangedEvent {

    public DataSetChangedEvent() {
    }

}
