package com.lorranix.tta.webservices;

/**
 * The webtop content web service. No caller uses a method of it yet.
 */
public interface ILorranixWebtopContent {
}
