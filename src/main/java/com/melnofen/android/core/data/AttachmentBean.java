package com.melnofen.android.core.data;

/**
 * A file attached to a form POST (see RequestCallSpec): its field name, file name, content type and bytes.
 */
public class AttachmentBean
{
}
