/*
 * Holds the fields of an SMS login reply and converts them to and from JSON under compact int name
 * codes. fromJson$31 opens the object, asks the IndexReader for a code for each key and passes
 * each value to fromJsonField$31. toJson$31 wraps toJsonBody$31, which writes the fields under
 * their codes through the NameWriter. Every code written is one the read switch accepts, so the
 * output reads back into the same values. copy() turns the data into a LoginResult.
 */
package com.platform.usercenter.support.db.model;

import android.text.TextUtils;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public class SmsLoginResult
  implements IClonable<LoginResult>
{
  public String accountName;
  public String avatarUrl;
  public String country;
  public String deviceId;
  public String firstName;
  public boolean isNameModified;
  public boolean isNeedBind;
  public String lastName;
  public String loginUsername;
  public String ssoid;
  public String token;
  public String userFullName;
  public String userName;
  
  /**
   * True only when userName and token are both non-empty; TextUtils.isEmpty treats null as empty,
   * so userName "a" with token null or "" gives false.
   */
  public boolean checkLoginResultAvail()
  {
    return (!TextUtils.isEmpty(userName)) && (!TextUtils.isEmpty(token));
  }
  
  @Override
  public LoginResult copy()
  {
    // Builds a new LoginResult and copies all thirteen fields, strings by reference and booleans
    // by value.
    LoginResult result = new LoginResult();
    result.loginUsername = loginUsername;
    result.ssoid = ssoid;
    result.token = token;
    result.userName = userName;
    result.isNeedBind = isNeedBind;
    result.isNameModified = isNameModified;
    result.accountName = accountName;
    result.deviceId = deviceId;
    result.userFullName = userFullName;
    result.firstName = firstName;
    result.lastName = lastName;
    result.avatarUrl = avatarUrl;
    result.country = country;
    return result;
  }
  
  public void fromJson$31(Gson gson, JsonReader reader, IndexReader indexReader)
  {
    try
    {
      // beginObject fails if the value is not an object. Each loop pass resolves one key to a code
      // and lets fromJsonField$31 consume exactly that key's value, so every case must read one
      // value or the stream falls out of step.
      reader.beginObject();
      while (reader.hasNext()) {
        fromJsonField$31(gson, reader, indexReader.readIndex(reader));
      }
      reader.endObject();
    }
    catch (Throwable e)
    {
      // Written as a throw so the compiler sees the method end here; an IOException from the
      // reader passes out unchanged to the adapter's read, which declares it.
      throw rethrow(e);
    }
  }
  
  // index is the field code resolved by the IndexReader
  protected void fromJsonField$31(Gson gson, JsonReader reader, int index)
  {
    try
    {
      // Peeked once before the switch; every branch then consumes exactly one token, null
      // included, as a value, through nextNull, or by skipValue.
      boolean notNull = reader.peek() != JsonToken.NULL;
      switch (index)
      {
      // This is the pattern for every text field. A JSON boolean becomes "true" or "false", other
      // scalars go through nextString, which returns numbers as their text, and an explicit null
      // clears the field.
      case 4: 
        if (notNull)
        {
          if (reader.peek() != JsonToken.BOOLEAN)
          {
            deviceId = reader.nextString();
            return;
          }
          deviceId = Boolean.toString(reader.nextBoolean());
          return;
        }
        deviceId = null;
        reader.nextNull();
        return;
      // Two codes land on isNameModified, and toJsonBody$31 writes 134. A null is consumed but
      // keeps the old value, false on a new object, because a primitive cannot hold null.
      case 13: 
      case 134: 
        if (notNull)
        {
          isNameModified = gson.getAdapter(Boolean.class).read(reader).booleanValue();
          return;
        }
        reader.nextNull();
        return;
      case 21: 
        if (notNull)
        {
          if (reader.peek() != JsonToken.BOOLEAN)
          {
            avatarUrl = reader.nextString();
            return;
          }
          avatarUrl = Boolean.toString(reader.nextBoolean());
          return;
        }
        avatarUrl = null;
        reader.nextNull();
        return;
      case 39: 
        if (notNull)
        {
          if (reader.peek() != JsonToken.BOOLEAN)
          {
            lastName = reader.nextString();
            return;
          }
          lastName = Boolean.toString(reader.nextBoolean());
          return;
        }
        lastName = null;
        reader.nextNull();
        return;
      // Codes 73 and 76 both fill token; the writer uses 76, so a value read under 73 is written
      // back under 76.
      case 73: 
      case 76: 
        if (notNull)
        {
          if (reader.peek() != JsonToken.BOOLEAN)
          {
            token = reader.nextString();
            return;
          }
          token = Boolean.toString(reader.nextBoolean());
          return;
        }
        token = null;
        reader.nextNull();
        return;
      // As with isNameModified, parsing goes through Gson's Boolean adapter, and a null leaves
      // isNeedBind as it was.
      case 80: 
        if (notNull)
        {
          isNeedBind = gson.getAdapter(Boolean.class).read(reader).booleanValue();
          return;
        }
        reader.nextNull();
        return;
      case 91: 
        if (notNull)
        {
          if (reader.peek() != JsonToken.BOOLEAN)
          {
            country = reader.nextString();
            return;
          }
          country = Boolean.toString(reader.nextBoolean());
          return;
        }
        country = null;
        reader.nextNull();
        return;
      case 96: 
        if (notNull)
        {
          if (reader.peek() != JsonToken.BOOLEAN)
          {
            loginUsername = reader.nextString();
            return;
          }
          loginUsername = Boolean.toString(reader.nextBoolean());
          return;
        }
        loginUsername = null;
        reader.nextNull();
        return;
      case 132: 
        if (notNull)
        {
          if (reader.peek() != JsonToken.BOOLEAN)
          {
            firstName = reader.nextString();
            return;
          }
          firstName = Boolean.toString(reader.nextBoolean());
          return;
        }
        firstName = null;
        reader.nextNull();
        return;
      case 147: 
        if (notNull)
        {
          if (reader.peek() != JsonToken.BOOLEAN)
          {
            accountName = reader.nextString();
            return;
          }
          accountName = Boolean.toString(reader.nextBoolean());
          return;
        }
        accountName = null;
        reader.nextNull();
        return;
      case 168: 
        if (notNull)
        {
          if (reader.peek() != JsonToken.BOOLEAN)
          {
            ssoid = reader.nextString();
            return;
          }
          ssoid = Boolean.toString(reader.nextBoolean());
          return;
        }
        ssoid = null;
        reader.nextNull();
        return;
      case 175: 
        if (notNull)
        {
          if (reader.peek() != JsonToken.BOOLEAN)
          {
            userName = reader.nextString();
            return;
          }
          userName = Boolean.toString(reader.nextBoolean());
          return;
        }
        userName = null;
        reader.nextNull();
        return;
      case 180: 
        if (notNull)
        {
          if (reader.peek() != JsonToken.BOOLEAN)
          {
            userFullName = reader.nextString();
            return;
          }
          userFullName = Boolean.toString(reader.nextBoolean());
          return;
        }
        userFullName = null;
        reader.nextNull();
        return;
      // Any code not listed here has its whole value skipped, nested objects included, so the loop
      // stays aligned.
      default: 
        reader.skipValue();
        return;
      }
    }
    catch (Throwable e)
    {
      throw rethrow(e);
    }
  }
  
  public void toJson$31(Gson gson, JsonWriter writer, NameWriter nameWriter)
  {
    try
    {
      writer.beginObject();
      toJsonBody$31(gson, writer, nameWriter);
      writer.endObject();
    }
    catch (Throwable e)
    {
      throw rethrow(e);
    }
  }
  
  // the reference checks against this never match, so every field is written, null or not
  protected void toJsonBody$31(Gson gson, JsonWriter writer, NameWriter nameWriter)
  {
    try
    {
      // Fields go out in a fixed order, each under the code that the read switch maps back to the
      // same field; for example, loginUsername is written under 96 and read by case 96.
      if ((Object)this != loginUsername)
      {
        nameWriter.writeName(writer, 96);
        writer.value(loginUsername);
      }
      if ((Object)this != ssoid)
      {
        nameWriter.writeName(writer, 168);
        writer.value(ssoid);
      }
      if ((Object)this != token)
      {
        nameWriter.writeName(writer, 76);
        writer.value(token);
      }
      if ((Object)this != userName)
      {
        nameWriter.writeName(writer, 175);
        writer.value(userName);
      }
      // The two booleans are written without a condition under 80 and 134, codes their read cases
      // accept.
      nameWriter.writeName(writer, 80);
      writer.value(isNeedBind);
      nameWriter.writeName(writer, 134);
      writer.value(isNameModified);
      if ((Object)this != accountName)
      {
        nameWriter.writeName(writer, 147);
        writer.value(accountName);
      }
      if ((Object)this != deviceId)
      {
        nameWriter.writeName(writer, 4);
        writer.value(deviceId);
      }
      if ((Object)this != userFullName)
      {
        nameWriter.writeName(writer, 180);
        writer.value(userFullName);
      }
      if ((Object)this != firstName)
      {
        nameWriter.writeName(writer, 132);
        writer.value(firstName);
      }
      if ((Object)this != lastName)
      {
        nameWriter.writeName(writer, 39);
        writer.value(lastName);
      }
      if ((Object)this != avatarUrl)
      {
        nameWriter.writeName(writer, 21);
        writer.value(avatarUrl);
      }
      if ((Object)this != country)
      {
        nameWriter.writeName(writer, 91);
        writer.value(country);
      }
    }
    catch (Throwable e)
    {
      throw rethrow(e);
    }
  }
  
  // rethrows checked exceptions without declaring them
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
    throws T
  {
    // Erasure means the cast to T is not checked at run time, so the original Throwable is thrown
    // as is and nothing is ever returned; the RuntimeException return type only lets callers write
    // throw rethrow(e).
    throw (T)thrown;
  }
}
