/*
 * Android LongSparseArray subclass that also declares the Serializable interface.
 */
package com.seltaren.eezytrace.beans.todo.todoEventCache;

import android.util.LongSparseArray;

import java.io.Serializable;

public class LongSparseArraySerializable<E> extends LongSparseArray<E> implements Serializable {}
