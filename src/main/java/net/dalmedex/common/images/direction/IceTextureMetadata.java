/*
 * Reads a grain direction and a confidence factor from a JPEG's EXIF user comment in the form
 * "ICE-DIR;<direction>;<factor>". The static loader checks the file name, reads the metadata with
 * Sanselan, and requires a user-comment field. It strips single quotes from the comment and hands
 * it to the constructor only when the first field is ICE-DIR. The constructor falls back to
 * UNKNOWN and the default factor for unrecognised values.
 */
package net.dalmedex.common.images.direction;

import java.io.File;
import java.io.IOException;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.ImageWriteException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.tiff.TiffField;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.TiffConstants;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

public class IceTextureMetadata
{
    private float factor;
    private GrainDirection dir;

    /**
     * Sentinel factor used when the third token is not a parseable float.
     */
    public static final float CONFIDENCE_FACTOR_DEFAULT = -9999f;
    public static final float CONFIDENCE_FACTOR_MANUALLY_SET = 999f;

    public IceTextureMetadata(String metadata)
    {
        // String.split drops trailing empty tokens, so "ICE-DIR;x;" yields 2 tokens and throws.
        // The first token is not checked here, only by loadIceTextureMetadata.
        String[] tokens = metadata.split(";");
        if (tokens.length != 3)
        {
            throw new IllegalArgumentException("metadata needs 3 arguments:" + metadata);
        }
        dir = GrainDirection.UNKNOWN;
        factor = CONFIDENCE_FACTOR_DEFAULT;
        String dirStr = tokens[1];
        String factorStr = tokens[2];

        // The direction token must equal an abbreviation exactly, case included; any other text
        // leaves the direction UNKNOWN.
        if (dirStr.equals(GrainDirection.NORTH_SOUTH.getAbbreviation()))
        {
            dir = GrainDirection.NORTH_SOUTH;
        } else if (dirStr.equals(GrainDirection.EAST_WEST.getAbbreviation()))
        {
            dir = GrainDirection.EAST_WEST;
        } else if (dirStr.equals(GrainDirection.NO_DIRECTION.getAbbreviation()))
        {
            dir = GrainDirection.NO_DIRECTION;
        }
        try
        {
            // E.g. "0.85" gives 0.85f, while "abc" keeps the default sentinel.
            factor = Float.parseFloat(factorStr);
        } catch (NumberFormatException nfe)
        {
            factor = CONFIDENCE_FACTOR_DEFAULT;
        }
    }

    public GrainDirection getDirection()
    {
        return dir;
    }

    public float getConfidenceFactor()
    {
        return factor;
    }

    public static IceTextureMetadata loadIceTextureMetadata(File file)
    {
        IceTextureMetadata rv = null;
        IImageMetadata metadata = null;
        // Accepts names ending in .jpg or .jpeg in any letter case; any other file returns null
        // without being read.
        if (file.getName().matches(".*\\.[jJ][pP][eE]{0,1}[gG]$"))
        {
            try
            {
                // Read errors are only printed and leave metadata null, so the instanceof test
                // below fails and null is returned.
                metadata = Sanselan.getMetadata(file);
            } catch (ImageReadException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            if (metadata instanceof JpegImageMetadata)
            {
                JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;

                TiffImageMetadata exif = jpegMetadata.getExif();

                TiffOutputSet outputSet = null;
                if (exif != null)
                {
                    try
                    {
                        outputSet = exif.getOutputSet();
                    } catch (ImageWriteException e)
                    {
                        e.printStackTrace();
                    }
                }

                if (outputSet != null)
                {
                    // The output set only confirms that the user comment tag exists; its text is
                    // then read through findEXIFValue on the JPEG metadata.
                    TiffOutputField userComment = outputSet.findField(TiffConstants.EXIF_TAG_USER_COMMENT);
                    if (userComment != null)
                    {
                        TiffField field = jpegMetadata.findEXIFValue(TiffConstants.EXIF_TAG_USER_COMMENT);
                        if (field != null)
                        {
                            String comment = field.getValueDescription();
                            //remove all single quotes
                            comment = comment.replaceAll("\\'", "");
                            // Quotes are removed before splitting so that the first token can
                            // compare equal to ICE-DIR.
                            String[] fields = comment.split(";");
                            if (fields[0].equalsIgnoreCase("ICE-DIR"))
                            {
                                // A comment that starts with ICE-DIR but lacks exactly three
                                // fields makes the constructor throw IllegalArgumentException,
                                // which passes out of this method.
                                rv = new IceTextureMetadata(comment);
                            }
                        }
                    }
                }
            }
        }
        // Null means the file was not a JPEG, could not be read, had no user comment, or carried a
        // different prefix.
        return rv;
    }
}
