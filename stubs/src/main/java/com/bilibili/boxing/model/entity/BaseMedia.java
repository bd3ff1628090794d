// Stands in for Boxing 1.0's BaseMedia: one media file; only the type is used.
package com.bilibili.boxing.model.entity;

public abstract class BaseMedia {
}
