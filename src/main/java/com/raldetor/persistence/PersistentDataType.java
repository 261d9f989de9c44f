/*
 * Keys for PersistentData's registry, which holds at most one registered instance per value here.
 */
package com.raldetor.persistence;

public enum PersistentDataType {

    AdsPersistentDataBodePlot,

    AdsPersistentDataNyquistPlot,

    BodePersistentData,

    BodePlotPersistentData,

    NyquistPlotPersistentData,

    BodeProPersistentData,

    LicensePersistentData,

    BodeMainPersistentData,
}
