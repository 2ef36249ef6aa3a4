package com.xckevin.download;

// SKELETON: compile placeholder, to be filled by the stubs area
public interface DownloadListener {
}
