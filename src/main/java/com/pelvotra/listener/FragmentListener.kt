/*
 * Callback interface that passes one selected position, as an Int, to implementers.
 */
package com.pelvotra.listener

interface FragmentListener {
    fun selectedPos(pos: Int)
}
