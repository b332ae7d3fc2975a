package com.melvodor.business.base;

import java.io.Serializable;

/**
 * Base of the list rows. Pages are cached on disk as Serializable, so the rows must be too.
 */
public class Entity implements Serializable {
}
