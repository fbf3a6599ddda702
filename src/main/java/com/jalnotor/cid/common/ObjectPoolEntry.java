/*
 * Linked-list bucket node holding a pooled value, its hash and the next node.
 */
package com.jalnotor.cid.common;

/**
 * One pooled value in an ObjectPool bucket chain.
 */
class ObjectPoolEntry
	{
	int hash;
	Object value;
	ObjectPoolEntry next;
	}
