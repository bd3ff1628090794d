// Stands in for Boxing 1.0's AlbumEntity: one media bucket (album); only the type is used.
package com.bilibili.boxing.model.entity;

public class AlbumEntity {
}
