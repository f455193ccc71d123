package de.daltalix.lib.iomb

/** Events of one measurement kept until they are sent; IOLDebug's cacheSpy holds them by measurement. */
internal interface Cache<T>
